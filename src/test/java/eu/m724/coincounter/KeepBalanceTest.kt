/*
 * Checks that the balance persists in DataStore. After the activity is recreated, the stored value
 * reappears. A tap made before the first read adds to the stored balance rather than replacing it.
 */
package eu.m724.coincounter

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.preferencesOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import org.junit.Assert.assertEquals
import org.junit.Test

class KeepBalanceTest : CounterTest() {
    @Test
    fun aRecreatedActivityShowsTheStoredBalance() {
        tap("2", "zł", 200)
        // Rebuilds the activity, so the 200 saved by the tap must come back from the store.
        rule.activityRule.scenario.recreate()
        // The new screen starts at 0 and shows the balance once DataStore has read it.
        rule.waitUntil(5000) { rule.onAllNodesWithText("2.00").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aTapBeforeTheStoredBalanceIsReadAddsToIt() {
        val key = intPreferencesKey("balance")
        var saved = preferencesOf(key to 500)
        // A store that has 5 zł saved, and whose first read arrives only when the test hands it on.
        val read = MutableStateFlow<Preferences?>(null)
        val held = object : DataStore<Preferences> {
            override val data = read.filterNotNull()
            override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) =
                transform(saved).also { saved = it }
        }
        // Shows AppView with only the 5 gr coin and with the held store in place of the app's own
        // store.
        rule.activity.setContent { AppView(listOf(5), held) }
        rule.onNode(hasText("5") and hasText("gr")).performClick()
        // Lets the tap's save finish while the store has still emitted nothing to read.
        rule.waitForIdle()
        // Releases the first read, which carries whatever the tap's write left in saved.
        read.value = saved
        // The 500 stored plus the 5 gr tap must give 505, not 5.
        assertEquals(505, saved[key])
        rule.onNodeWithText("5.05").assertIsDisplayed()
    }
}
