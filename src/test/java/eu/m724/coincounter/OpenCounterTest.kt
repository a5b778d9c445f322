/*
 * Checks the first screen of a fresh process: a balance of 0.00, the minus and plus mode buttons,
 * and nine coins from 1 gr to 5 zł.
 */
package eu.m724.coincounter

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class OpenCounterTest : CounterTest() {
    @Test
    fun freshStartShowsZeroTheModesAndAllCoins() {
        listOf("0.00", "-", "+").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        // The balance's unit and those of the three złoty coins.
        rule.onAllNodesWithText("zł").assertCountEquals(4)
        val coins = listOf("1", "2", "5", "10", "20", "50").map { it to "gr" } + listOf("1", "2", "5").map { it to "zł" }
        // Each value and unit pair is matched on one node, because a coin button merges its number
        // and its unit into one node.
        coins.forEach { (value, unit) -> rule.onNode(hasText(value) and hasText(unit)).assertIsDisplayed() }
    }
}
