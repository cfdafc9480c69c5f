/*
 * Checks how Api turns HTTP replies into results or errors. An ok of false becomes an ApiException
 * with the server's code and message. A missing error object falls back to the status, and a body
 * that is not JSON comes out as an IOException.
 */
package com.norvilix.androidapp

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

// The envelope rules of Api.kt that every job rests on.
class ApiTest {
    // A one-reply server for answers that the backend stand-in never gives.
    private fun replying(status: Int, body: String, call: suspend () -> Unit): Throwable {
        // Port 0 lets the system pick a free port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val raw = body.toByteArray()
            // The length is the byte count, so non-ASCII bodies are framed correctly.
            ex.sendResponseHeaders(status, raw.size.toLong())
            ex.responseBody.use { it.write(raw) }
        }
        server.start()
        // This overwrites the URL that Backend's constructor set, which is why the first test
        // calls replying only after its Backend block.
        System.setProperty("norvilix.baseUrl", "http://127.0.0.1:${server.address.port}/")
        try {
            // Fails the test if the call returns normally; the finally block stops the server even
            // when that happens.
            return assertThrows(Throwable::class.java) { runBlocking { call() } }
        } finally {
            server.stop(0)
        }
    }

    @Test fun okFalseBecomesApiExceptionWithTheServersCodeAndMessage() {
        Backend().start().use {
            val e = assertThrows(ApiException::class.java) { runBlocking { Api.postGreeting("Ann", "", "en") } }
            assertEquals("invalid_message" to "message 不能为空，且最多 120 个字", e.code to e.message)
        }
        // A 2xx reply without "ok" is a failure too.
        assertEquals("http_200", (replying(200, "{}") { Api.fetchMeta() } as ApiException).code)
    }

    @Test fun errorWithoutAnErrorObjectFallsBackToTheStatus() {
        val e = replying(404, """{"ok":false}""") { Api.fetchGreetings() } as ApiException
        // Only the status is used: 404 gives code http_404, and its number is part of the message.
        assertEquals("http_404" to "请求失败（HTTP 404）", e.code to e.message)
    }

    @Test fun replyThatIsNotJsonIsAnIOException() {
        val e = replying(502, "<html>bad gateway</html>") { Api.fetchMeta() }
        // Compares the exact class, not a subclass.
        assertEquals(IOException::class.java, e.javaClass)
    }
}
