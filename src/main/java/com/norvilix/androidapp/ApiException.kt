package com.norvilix.androidapp

/** Backend-declared business error ({ok:false, error:{code,message}}). */
class ApiException(val code: String, override val message: String) : Exception(message)
