/*
 * Adapts an item-level key function into an index-based lookup over a list.
 */
package com.norvilix.androidapp

private class ItemKeyAccessor(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
