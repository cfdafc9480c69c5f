/*
 * Remembers each MutableState once per composition and hands the same instances to the item
 * objects, so a write by one item, such as the form or the refresh, shows up in every item that
 * reads it. A LaunchedEffect runs the first reload. homeScreenReload raises the loading flag,
 * clears the error and fetches meta and then the wall, storing both or only an error message. The
 * list shows fixed items, a notice only while an error is set, one row per greeting and the
 * footer.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

// The home screen: owns every state holder and lays out the item classes in one list.
@Composable
fun NorvilixDemoScreen() {
    // Scope of the form's and refresh's launched work; rememberCoroutineScope cancels it when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    val heroIndex = remember { mutableStateOf(0) }
    val meta = remember { mutableStateOf<ServerMeta?>(null) }
    val greetings = remember { mutableStateOf(emptyList<Greeting>()) }
    val loading = remember { mutableStateOf(false) }
    val loadError = remember { mutableStateOf<String?>(null) }
    val nickname = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val lang = remember { mutableStateOf(GREETINGS.first().lang) }
    val submitting = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }

    // Built once without keys; each item holds the state object, not its value, so it reads the
    // current value whenever it draws.
    val header = remember { HeaderItem(meta) }
    val hero = remember { HeroItem(heroIndex) }
    val stats = remember { StatsItem(meta, greetings) }
    val form = remember {
        ComposeFormItem(scope, nickname, message, lang, submitting, snackbar, greetings)
    }
    val refresh = remember { RefreshSectionItem(scope, loading, loadError, meta, greetings) }
    val notice = remember { ErrorNoticeItem(loadError) }
    val footer = remember { FooterItem(meta) }
    val reload = remember { ReloadAction(loading, loadError, meta, greetings) }
    // Keyed on Unit, this runs once on first composition, not on every recomposition.
    LaunchedEffect(Unit) { reload() }

    Scaffold(
        containerColor = colorResource(R.color.paper_bg),
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { header(this) }
            item { hero(this) }
            item { stats(this) }
            item { form(this) }
            item { with(refresh) { Content() } }
            // Reading loadError.value here makes the list recompose when it changes; the notice
            // shows only while an error is set.
            if (loadError.value != null) item { with(notice) { Content() } }
            // Rows and item count come from the same list value, so every index passed to Content
            // is in range.
            val rows = GreetingItemContent(greetings.value)
            items(
                greetings.value.size,
                contentType = ItemContentTypeAccessor(DefaultItemKey, greetings.value),
            ) { with(rows) { Content(it) } }
            item { with(footer) { Content() } }
        }
    }
}

// The one reload of meta and wall, shared by the start (ReloadAction) and the refresh action.
suspend fun homeScreenReload(
    loading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    meta: MutableState<ServerMeta?>,
    greetings: MutableState<List<Greeting>>,
) {
    loading.value = true
    // Clearing the error first hides the notice while a retry runs.
    loadError.value = null
    // Meta is fetched before the wall; if either call throws, neither value is stored, so the two
    // never come from different loads.
    runCatching { Api.fetchMeta() to Api.fetchGreetings() }
        .onSuccess { (m, g) ->
            meta.value = m
            greetings.value = g
        }
        .onFailure { loadError.value = it.message ?: "加载失败，请稍后重试" }
    // runCatching does not rethrow, so the flag is lowered on both paths.
    loading.value = false
}
