/*
 * Renders one square grid button for each value in a list. The lazy grid passes an index, which
 * picks the value that sets the button's color and label. The same value goes, with the shared
 * balance and multiplier states, the coroutine scope and the preference store, to the click
 * handler.
 */
package eu.m724.coincounter

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

/** Square button, colored by its value, for the grid item at the given index. */
class ControlPartGridItem(
    private val items: List<Int>,
    private val balanceState: MutableIntState,
    private val multiplier: MutableIntState,
    private val scope: CoroutineScope,
    private val dataStore: DataStore<Preferences>,
    private val balanceKey: Preferences.Key<Int>
) {
    /**
     * Calling the instance like a function draws the cell for index i.
     */
    @Composable
    operator fun invoke(
        gridScope: LazyGridItemScope,
        i: Int
    ) {
        // The index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val value = items[i]
        // An aspect ratio of 1 gives the button a height equal to its grid cell's width, and zero
        // padding gives the whole face to the label.
        Button(
            onClick = ControlPartClick(balanceState, value, multiplier, scope, dataStore, balanceKey),
            modifier = Modifier
                .aspectRatio(1f),
            colors = ButtonDefaults.buttonColors(
                containerColor = currencyColor(value),
                contentColor = Color.Black
            ),
            contentPadding = PaddingValues(0.dp),
        ) {
            CurrencyLabel(value)
        }
    }
}
