/*
 * Renders the greeting at the given index as a row; the index must be within the captured list.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class GreetingItemContent(
    private val items: List<Greeting>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        items[index].GreetingRow()
    }
}
