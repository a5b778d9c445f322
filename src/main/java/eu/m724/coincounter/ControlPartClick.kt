/*
 * Handles a coin tap by changing the on-screen balance by the coin value times the sign held in
 * the multiplier state. It then saves that balance under the key in a coroutine launched in the
 * given scope.
 */
package eu.m724.coincounter

import androidx.compose.runtime.MutableIntState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Adds the value, signed by the multiplier, to the balance and saves the new balance. */
class ControlPartClick(
    private val balanceState: MutableIntState,
    private val value: Int,
    private val multiplier: MutableIntState,
    private val scope: CoroutineScope,
    private val dataStore: DataStore<Preferences>,
    private val balanceKey: Preferences.Key<Int>
) : () -> Unit {
    override fun invoke() {
        // A value of 200 with a multiplier of -1 turns a balance of 500 into 300.
        balanceState.intValue += value * multiplier.intValue
        // The balance is read before launching, so the coroutine saves this tap's result and not
        // one that a later tap leaves in the state.
        val balance = balanceState.intValue
        scope.launch {
            dataStore.edit {
                it[balanceKey] = balance
            }
        }
    }
}
