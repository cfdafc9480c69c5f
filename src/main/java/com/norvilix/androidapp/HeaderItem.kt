package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Header item of the home list: shows the environment reported by the server.
internal class HeaderItem(private val meta: MutableState<ServerMeta?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Until meta holds a value, HeaderRow is given a null env.
        HeaderRow(meta.value?.env)
    }
}
