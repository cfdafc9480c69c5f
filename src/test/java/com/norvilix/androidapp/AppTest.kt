/*
 * Drives the whole app under Robolectric. Each test launches the activity, polls the semantics
 * tree until some text appears, then checks the screen and, through Api, the server. Constructing
 * Backend points the app at a free port, but only tests that call start() have a server listening.
 * The hero and load-failure tests therefore start with nothing on that port.
 */
package com.norvilix.androidapp

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The app as it starts: MainActivity from its manifest, against the backend stand-in. Effects run on
// the main thread, as on a device.
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AppTest {
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)
    private val backend = Backend()

    /**
     * Does nothing when start was never called, since the process stays null.
     */
    @After fun stop() = backend.close()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Loading is asynchronous, so this polls for up to 10 seconds.
     */
    private fun waitFor(text: String, substring: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * A smaller top value means higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test fun opensWithMetaAndWallNewestFirst() {
        backend.start()
        runBlocking {
            // Posted before launch, so the first load already sees both.
            Api.postGreeting("阿明", "第一条", "zh")
            Api.postGreeting("Ann", "second", "en")
        }
        launch()
        waitFor("second")
        compose.onNodeWithText("env: stub").assertExists()
        compose.onNodeWithText("问候总数 2 · 语言 2 · 已加载 2").assertExists()
        // The later post sits above the earlier one: the wall is newest first.
        assertTrue(top("second") < top("第一条"))
        compose.onNodeWithText("服务器时间 20", substring = true).assertExists()
    }

    @Test fun heroCardShowsNextEntryAndWraps() {
        launch()
        // The range 0..size makes size + 1 clicks; with four entries the clicks hit entries 0, 1,
        // 2, 3, 0, leaving entry 1 on screen.
        for (i in 0..GREETINGS.size) {
            compose.onNodeWithText(GREETINGS[i % GREETINGS.size].text).performClick()
        }
        compose.onNodeWithText(GREETINGS[1].text).assertExists()
    }

    @Test fun postsGreetingAndShowsRefusal() {
        backend.start()
        launch()
        waitFor("已加载 0")
        // Thirty and 130 characters are typed, but only 24 and 120 remain.
        compose.onNodeWithText("昵称").performTextInput("N".repeat(30))
        compose.onNodeWithText("留言").performTextInput("M".repeat(130))
        compose.onNodeWithText("N".repeat(24)).assertExists()
        compose.onNodeWithText("M".repeat(120)).assertExists()
        // The wall is empty, so only the language chip has this text.
        compose.onNodeWithText("en").performClick()
        compose.onNodeWithText("提交").performClick()
        waitFor("已经写到问候墙上了")
        compose.onNodeWithText("已加载 1", substring = true).assertExists()
        // The message field is empty (only the wall shows the message); nickname and language stay.
        compose.onAllNodesWithText("M".repeat(120)).assertCountEquals(1)
        // Two copies: one in the field and one in the new wall row.
        compose.onAllNodesWithText("N".repeat(24)).assertCountEquals(2)
        compose.onNode(hasText("en") and isSelected()).assertExists()
        assertEquals(1, runBlocking { Api.fetchMeta().greetingTotal })
        assertEquals("en", runBlocking { Api.fetchGreetings() }.single().lang)

        // The form can't submit again until the first post has finished (its snackbar times out).
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // An exact match waits for the label to leave its submitting form.
        waitFor("提交", substring = false)
        // A whitespace-only message is refused by the server, and its message appears on screen.
        compose.onNodeWithText("留言").performTextInput("   ")
        compose.onNodeWithText("提交").performClick()
        waitFor("message 不能为空")
        compose.onNodeWithText("已加载 1", substring = true).assertExists()
    }

    @Test fun refreshShowsGreetingPostedElsewhere() {
        backend.start()
        launch()
        waitFor("已加载 0")
        // Posted outside the app, so the wall stays stale until the refresh action runs.
        runBlocking { Api.postGreeting("Bo", "from elsewhere", "fr") }
        compose.onNodeWithTag("section_action").performClick()
        waitFor("from elsewhere")
    }

    @Test fun loadFailureShowsNoticeUntilRefreshSucceeds() {
        launch()
        // No server is listening, so the first load fails and its exception text shows in the
        // notice.
        waitFor("Connection refused")
        compose.onNodeWithTag("section_action").assertExists()
        backend.start()
        compose.onNodeWithTag("section_action").performClick()
        // env: stub appears only after meta loads; the notice is gone because the reload cleared
        // the error first.
        waitFor("env: stub")
        compose.onNodeWithText("Connection refused", substring = true).assertDoesNotExist()
    }
}
