package com.norvilix.androidapp

// Lazy list items get no explicit key.
private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
