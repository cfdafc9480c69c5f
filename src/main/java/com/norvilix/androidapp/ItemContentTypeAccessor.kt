/*
 * Adapts an item-level content-type function into an index-based lookup over a list.
 */
package com.norvilix.androidapp

internal class ItemContentTypeAccessor(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
