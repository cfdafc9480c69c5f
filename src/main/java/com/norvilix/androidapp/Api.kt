/*
 * Talks to the backend over HTTP to read server metadata, list greetings and post a greeting. Each
 * public suspend function moves to the IO dispatcher and calls request, which sends one call,
 * unwraps the ok/data envelope and throws on failure. parseGreeting then maps greeting JSON from
 * both the list and post replies.
 */
package com.norvilix.androidapp

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Minimal HTTP client for the Norvilix backend, using JDK HttpURLConnection.
 *
 * Wire contract of the backend's envelope:
 *   - success: {"ok": true,  "data": {...}}
 *   - failure: {"ok": false, "error": {"code": "...", "message": "..."}}
 */
object Api {
    /**
     * Used for both connect and read, so each phase may wait up to 12 seconds.
     */
    private const val TIMEOUT_MS = 12_000

    /** GET /api/meta — server identity. */
    suspend fun fetchMeta(): ServerMeta = withContext(Dispatchers.IO) {
        val data = request("GET", "api/meta", body = null)
        ServerMeta(
            appName = data.optString("app_name", ""),
            env = data.optString("env", ""),
            dbReady = data.optBoolean("db_ready", false),
            serverTime = data.optString("server_time", ""),
            greetingTotal = data.optInt("greeting_total", 0),
            languageTotal = data.optInt("language_total", 0),
        )
    }

    /** GET /api/greetings */
    suspend fun fetchGreetings(limit: Int = 20): List<Greeting> =
        withContext(Dispatchers.IO) {
            val data = request("GET", "api/greetings?limit=$limit", body = null)
            // A reply without an items array gives an empty list, not an error.
            val items = data.optJSONArray("items") ?: return@withContext emptyList()
            (0 until items.length()).map { i -> parseGreeting(items.getJSONObject(i)) }
        }

    /** POST /api/greetings — returns the greeting sent back by the server. */
    suspend fun postGreeting(nickname: String, message: String, lang: String): Greeting =
        withContext(Dispatchers.IO) {
            val body = JSONObject()
                .put("nickname", nickname)
                .put("message", message)
                .put("lang", lang)
            parseGreeting(request("POST", "api/greetings", body))
        }

    /**
     * Missing fields take defaults, such as id 0 and lang "zh", so partial objects still parse.
     */
    private fun parseGreeting(o: JSONObject) = Greeting(
        id = o.optLong("id", 0L),
        nickname = o.optString("nickname", ""),
        message = o.optString("message", ""),
        lang = o.optString("lang", "zh"),
        createdAt = o.optString("created_at", ""),
    )

    /**
     * Perform one request and unwrap the envelope. Throws [ApiException] for
     * `ok:false` payloads and [IOException] for transport problems or
     * unparsable responses.
     */
    private fun request(method: String, path: String, body: JSONObject?): JSONObject {
        val url = URL(NorvilixConfig.apiUrl(path))
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
        }
        try {
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = conn.responseCode
            // Non-2xx replies are read from the error stream so that an ok:false envelope still
            // parses; a null error stream becomes empty text.
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            // Empty or non-JSON text, such as an HTML error page, becomes an IOException that
            // carries the status.
            val root = runCatching { JSONObject(text) }.getOrNull()
                ?: throw IOException("服务端返回了无法解析的内容（HTTP $status）")

            // A missing ok field counts as failure, even with status 200.
            if (!root.optBoolean("ok", false)) {
                val error = root.optJSONObject("error")
                // Without an error code, one is built from the status, so 404 gives "http_404";
                // the message falls back in the same way.
                val code = error?.optString("code").orEmpty().ifEmpty { "http_$status" }
                val message = error?.optString("message").orEmpty()
                    .ifEmpty { "请求失败（HTTP $status）" }
                throw ApiException(code, message)
            }
            // Success without a data object yields an empty object, so callers' opt lookups use
            // their defaults.
            return root.optJSONObject("data") ?: JSONObject()
        } finally {
            // Runs both on success and when any exception is thrown.
            conn.disconnect()
        }
    }
}
