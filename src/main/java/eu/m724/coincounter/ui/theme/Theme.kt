/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes.
 */
package eu.m724.coincounter.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun CoinCounterTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
