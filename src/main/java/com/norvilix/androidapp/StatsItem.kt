package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Stats row fed with the server meta and the number of loaded greetings.
internal class StatsItem(
    private val meta: MutableState<ServerMeta?>,
    private val greetings: MutableState<List<Greeting>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // StatsRow gets only the list's size, and a meta that may still be null.
        StatsRow(meta.value, greetings.value.size)
    }
}
