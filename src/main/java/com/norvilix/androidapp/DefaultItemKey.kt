package com.norvilix.androidapp

// Lazy list items get no explicit key.
internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
