package com.norvilix.androidapp

import java.io.Closeable
import java.net.ServerSocket
import java.net.Socket

// Points the app at a free loopback port; start() runs the backend stand-in (stubs/backend.py) there.
class Backend : Closeable {
    val port = ServerSocket(0).use { it.localPort }
    private var process: Process? = null

    init {
        System.setProperty("norvilix.baseUrl", "http://127.0.0.1:$port/")
    }

    fun start() = apply {
        process = ProcessBuilder("python3", "stubs/backend.py", "$port").inheritIO().start()
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@apply
            Thread.sleep(100)
        }
        error("the backend stand-in did not start")
    }

    override fun close() {
        process?.destroy()
    }
}
