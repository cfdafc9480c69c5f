/*
 * Carries server status and totals; the footer displays its serverTime.
 */
package com.norvilix.androidapp

data class ServerMeta(
    val appName: String,
    val env: String,
    val dbReady: Boolean,
    val serverTime: String,
    val greetingTotal: Int,
    val languageTotal: Int,
)
