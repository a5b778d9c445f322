package eu.m724.coincounter

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.runner.RunWith

/**
 * Runs the real MainActivity, launched from the manifest. The tests lie in several classes, as the app's
 * DataStore is one per process and Surefire gives each class its own.
 */
@RunWith(AndroidJUnit4::class)
abstract class CounterTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun stored() = runBlocking { rule.activity.dataStore.data.first()[intPreferencesKey("balance")] }

    /** Taps a coin and waits until its save is back, as AppView copies each stored value to the screen. */
    fun tap(value: String, unit: String, balance: Int) {
        rule.onNode(hasText(value) and hasText(unit)).performClick()
        rule.waitUntil(5000) { stored() == balance }
    }
}
