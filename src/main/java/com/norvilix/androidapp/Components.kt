/*
 * Stateless Compose pieces of the home screen: each one draws the values and callbacks it is given
 * and leaves all state to its caller. Most of them wrap their content in PaperCard, a full-width
 * card whose children are stacked in a padded column. GREETINGS feeds both the hero card's entries
 * and the form's language chips, so a new entry also adds a chip. A null value (env, meta, time)
 * is drawn as an ellipsis until data arrives.
 */
package com.norvilix.androidapp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// A greeting in one language: the hero card's entries, and the form's languages.
data class HeroGreeting(val lang: String, val text: String)

/**
 * Order matters: the chips follow it, and the screen takes the first entry's lang as the form's
 * default, so the list must not be empty.
 */
val GREETINGS = listOf(
    HeroGreeting("zh", "你好，世界"),
    HeroGreeting("en", "Hello, world"),
    HeroGreeting("ja", "こんにちは、世界"),
    HeroGreeting("fr", "Bonjour le monde"),
)

@Composable
private fun PaperCard(
    modifier: Modifier = Modifier,
    color: Color = colorResource(R.color.paper_surface),
    content: @Composable ColumnScope.() -> Unit,
) {
    /**
     * The caller's modifier comes first in the chain, so HeroCard's clickable covers the whole
     * full-width card.
     */
    Card(modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = color)) {
        // The content runs in ColumnScope, so children stack with an 8dp gap inside 16dp padding.
        Column(Modifier.padding(16.dp), Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
fun HeaderRow(env: String?) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the app name all leftover width, which pushes the env text to the right
        // edge.
        Text(
            stringResource(R.string.app_name),
            Modifier.weight(1f),
            style = MaterialTheme.typography.headlineSmall,
        )
        Text("env: ${env ?: "…"}")
    }
}

@Composable
fun HeroCard(entry: HeroGreeting, onNext: () -> Unit) {
    // The whole card is the click target; the card does not know the list, so the caller advances
    // and wraps the index in onNext.
    PaperCard(Modifier.clickable(onClick = onNext)) {
        Text(entry.text, style = MaterialTheme.typography.headlineMedium)
        Text(entry.lang)
    }
}

@Composable
fun StatsRow(meta: ServerMeta?, count: Int) {
    PaperCard {
        // Each meta field falls back to an ellipsis on its own; count comes from the caller's
        // loaded list, so it can differ from the server's total.
        Text("问候总数 ${meta?.greetingTotal ?: "…"} · 语言 ${meta?.languageTotal ?: "…"} · 已加载 $count")
    }
}

@Composable
fun ComposeForm(
    nickname: String,
    message: String,
    lang: String,
    submitting: Boolean,
    onNickname: (String) -> Unit,
    onMessage: (String) -> Unit,
    onLang: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    PaperCard {
        // Both fields are controlled: they show only what the caller passes back, so any length
        // limit has to be applied in onNickname or onMessage.
        OutlinedTextField(nickname, onNickname, Modifier.fillMaxWidth(), label = { Text("昵称") })
        OutlinedTextField(message, onMessage, Modifier.fillMaxWidth(), label = { Text("留言") })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per GREETINGS entry, selected when its code equals lang; a click passes
            // that code to onLang.
            GREETINGS.map { it.lang }.forEach {
                FilterChip(it == lang, { onLang(it) }, { Text(it) })
            }
        }
        // Disabling the button while submitting stops a second post until the caller clears the
        // flag.
        Button(onSubmit, enabled = !submitting) { Text(if (submitting) "提交中…" else "提交") }
    }
}

@Composable
fun SectionTitle(title: String, action: String?, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        // The action is a filled button, so it shows and can be clicked even with an empty label.
        if (action != null) Button(onAction, Modifier.testTag("section_action")) { Text(action) }
    }
}

@Composable
fun NoticeCard(text: String) {
    // Same card shape, but in the theme's error colour.
    PaperCard(color = MaterialTheme.colorScheme.errorContainer) { Text(text) }
}

@Composable
fun Greeting.GreetingRow() {
    PaperCard {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(nickname, fontWeight = FontWeight.Bold)
            Text(lang)
        }
        Text(message)
        Text(createdAt, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun FooterNote(time: String?) {
    Text("服务器时间 ${time ?: "…"}", style = MaterialTheme.typography.bodySmall)
}
