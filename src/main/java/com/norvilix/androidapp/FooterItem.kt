/*
 * Shows the server time from shared metadata as a footer note, which receives null until metadata
 * is set.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class FooterItem(
    private val meta: MutableState<ServerMeta?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        FooterNote(meta.value?.serverTime)
    }
}
