/*
 * Tests the composable parts and helpers one at a time. Each is either set directly as the
 * activity content or called as a plain function, without going through AppView.
 */
package eu.m724.coincounter

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.intPreferencesKey
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The public parts that a caller hands their arguments, set as the activity's content in place of
 * AppView, and the rules the coins rest on.
 */
class PartsTest : CounterTest() {
    @Test
    fun statusPartShowsGroszeAsZloty() {
        // 705 grosze are 7 złoty and 5 grosze, so the balance shows as 7.05, with zł as separate
        // text.
        rule.activity.setContent { StatusPart(mutableStateOf(705)) }
        rule.onNodeWithText("7.05").assertIsDisplayed()
        rule.onNodeWithText("zł").assertIsDisplayed()
    }

    @Test
    fun gridItemClickAddsTheSignedValueAndSavesIt() {
        val items = listOf(1, 2, 5, 10, 20, 50, 100, 200, 500)
        val balance = mutableIntStateOf(500)
        // A multiplier of -1 is the minus mode, so a tap takes the coin's value off the balance.
        val minus = mutableIntStateOf(-1)
        val dataStore = rule.activity.dataStore
        rule.activity.setContent {
            val scope = rememberCoroutineScope()
            LazyVerticalGrid(GridCells.Fixed(3)) {
                items(items.size) {
                    // Calls the returned function with the item scope and the index, as the grid
                    // does for each cell.
                    ControlPartGridItem(items, balance, minus, scope, dataStore, intPreferencesKey("balance"))(this, it)
                }
            }
        }
        rule.onNode(hasText("2") and hasText("zł")).performClick()
        // The balance changes at once on the click: 500 + 200 × -1 = 300, before the save
        // completes.
        assertEquals(300, balance.intValue)
        // The save runs in a coroutine in the composition's scope, so the test waits until the
        // stored value catches up.
        rule.waitUntil(5000) { stored() == 300 }
    }

    @Test
    fun itemContentTypeIsThatOfTheItemAtTheIndex() {
        // Index 1 picks the item 2, so the type function gets 2 and gives "type 2".
        assertEquals("type 2", ControlPartItemContentType({ "type $it" }, listOf(1, 2, 3))(1))
    }

    @Test
    fun coinColoursChangeAt10And200Grosze() {
        val bronze = Color(244, 164, 96)
        val silver = Color(226, 226, 255)
        val gold = Color(240, 230, 140)
        // The values 9, 10, 199 and 200 check both sides of each colour boundary: below 10 is
        // bronze, 10 up to 199 is silver, and 200 and above is gold.
        assertEquals(listOf(bronze, silver, silver, gold), listOf(9, 10, 199, 200).map(::currencyColor))
    }

    @Test
    fun labelsShowGroszeUnder100AndWholeZlotyFrom100() {
        rule.activity.setContent {
            Column {
                // Each label is merged into one node, as a coin button merges its own.
                listOf(99, 100, 250).forEach { Box(Modifier.semantics(mergeDescendants = true) {}) { CurrencyLabel(it) } }
            }
        }
        // 99 stays in grosze, 100 becomes 1 zł, and 250 shows only the whole złoty, 2.
        listOf("99" to "gr", "1" to "zł", "2" to "zł").forEach { (value, unit) ->
            rule.onNode(hasText(value) and hasText(unit)).assertIsDisplayed()
        }
    }
}
