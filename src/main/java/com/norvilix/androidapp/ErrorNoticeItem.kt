/*
 * Shows the shared load error as a notice card in a lazy list; a null error becomes an empty
 * string.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ErrorNoticeItem(
    private val loadError: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        NoticeCard(loadError.value.orEmpty())
    }
}
