/*
 * Renders the greeting form as a lazy list item and posts its contents. Field edits go straight
 * into shared state, cut to 24 characters for the nickname and 120 for the message. Each submit
 * launches a coroutine that marks the form busy and posts the trimmed fields; on success it
 * prepends the returned greeting and clears only the message.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The greeting form card. Reads the four field states and changes them only
// through the callbacks; submitting posts the greeting, prepends it to the
// list on success and reports the outcome in the snackbar.
internal class ComposeFormItem(
    private val coroutineScope: CoroutineScope,
    private val nickname: MutableState<String>,
    private val message: MutableState<String>,
    private val lang: MutableState<String>,
    private val submitting: MutableState<Boolean>,
    private val snackbar: SnackbarHostState,
    private val greetings: MutableState<List<Greeting>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ComposeForm(
            nickname.value,
            message.value,
            lang.value,
            submitting.value,
            { nickname.value = it.take(24) },
            { message.value = it.take(120) },
            { lang.value = it },
            {
                coroutineScope.launch {
                    submitting.value = true
                    runCatching {
                        Api.postGreeting(
                            nickname.value.trim(),
                            message.value.trim(),
                            lang.value,
                        )
                    }
                        .onSuccess {
                            // Assigning a new list instead of mutating the old one lets readers of
                            // this state, such as the stats count, recompose; the newest greeting
                            // goes first.
                            greetings.value = listOf(it) + greetings.value
                            message.value = ""
                            snackbar.showSnackbar("已经写到问候墙上了")
                        }
                        .onFailure { t ->
                            snackbar.showSnackbar(t.message ?: "提交失败，请稍后重试")
                        }
                    // showSnackbar suspends until the snackbar is dismissed, so the form stays
                    // busy while the outcome is shown.
                    submitting.value = false
                }
            },
        )
    }
}
