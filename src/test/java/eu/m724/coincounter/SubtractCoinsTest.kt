/*
 * Checks that the minus mode subtracts coins and that plus restores adding. The balance goes from
 * 200 minus 100 to 100 grosze, shown as 1.00, and then plus 5 to 105, shown as 1.05.
 */
package eu.m724.coincounter

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class SubtractCoinsTest : CounterTest() {
    @Test
    fun minusTakesCoinsOffAndPlusAddsAgain() {
        tap("2", "zł", 200)
        rule.onNodeWithText("-").performClick()
        tap("1", "zł", 100)
        rule.onNodeWithText("1.00").assertIsDisplayed()
        rule.onNodeWithText("+").performClick()
        tap("5", "gr", 105)
        rule.onNodeWithText("1.05").assertIsDisplayed()
    }
}
