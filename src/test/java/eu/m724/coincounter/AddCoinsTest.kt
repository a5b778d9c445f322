/*
 * Checks that tapped coins add up: 5 gr and then 2 zł store 205 grosze, which shows as 2.05.
 */
package eu.m724.coincounter

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class AddCoinsTest : CounterTest() {
    @Test
    fun tappedCoinsAddTheirValue() {
        tap("5", "gr", 5)
        tap("2", "zł", 205)
        rule.onNodeWithText("2.05").assertIsDisplayed()
    }
}
