package com.norvilix.androidapp

import androidx.compose.runtime.MutableState

// Reloads the server meta and the greetings through the four state
// references captured at construction.
internal class ReloadAction(
    private val loading: MutableState<Boolean>,
    private val loadError: MutableState<String?>,
    private val meta: MutableState<ServerMeta?>,
    private val greetings: MutableState<List<Greeting>>,
) {
    suspend operator fun invoke() {
        // It passes the state holders, not their values, so the reload can update them.
        homeScreenReload(loading, loadError, meta, greetings)
    }
}
