/*
 * Keeps backend base addresses and joins a base with a route into an API URL.
 */
package com.norvilix.androidapp

object NorvilixConfig {
    const val BASE_URL = "https://backend.example/"
    const val DEBUG_BASE_URL = "http://10.0.2.2:8080/"

    fun apiUrl(path: String): String {
        // A system property can replace the base; for example, base "a/" and path "/b" give "a/b".
        val base = System.getProperty("norvilix.baseUrl", BASE_URL).trimEnd('/')
        val route = path.trimStart('/')
        return "$base/$route"
    }
}
