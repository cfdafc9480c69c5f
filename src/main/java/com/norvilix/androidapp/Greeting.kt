package com.norvilix.androidapp

// ---------- Domain models (mirror the backend envelope payloads) ----------

data class Greeting(
    val id: Long,
    val nickname: String,
    val message: String,
    val lang: String,
    val createdAt: String,
)
