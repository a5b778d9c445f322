package eu.m724.coincounter

import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test

class KeepBalanceTest : CounterTest() {
    @Test
    fun aRecreatedActivityShowsTheStoredBalance() {
        tap("2", "zł", 200)
        rule.activityRule.scenario.recreate()
        // The new screen starts at 0 and shows the balance once DataStore has read it.
        rule.waitUntil(5000) { rule.onAllNodesWithText("2.00").fetchSemanticsNodes().isNotEmpty() }
    }
}
