/*
 * Renders a section title whose action reloads the home data into the shared loading, error,
 * metadata and greeting states.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshSectionItem(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val loadError: MutableState<String?>,
    private val meta: MutableState<ServerMeta?>,
    private val greetings: MutableState<List<Greeting>>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // While a load is running the action is null, so no reload action text is passed.
        SectionTitle(
            title = "",
            action = if (loading.value) null else "",
            onAction = {
                scope.launch {
                    // Runs in the given scope, so the reload continues past this composition but
                    // is cancelled along with that scope.
                    homeScreenReload(loading, loadError, meta, greetings)
                }
            },
        )
    }
}
