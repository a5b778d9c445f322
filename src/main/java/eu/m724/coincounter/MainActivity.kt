/*
 * A one-screen Compose coin counter that keeps a balance in grosze (hundredths of a złoty) in a
 * Preferences DataStore. MainActivity passes the list of denominations and the context's store to
 * AppView. AppView reads the stored balance as a flow, copies it into a saveable int state and
 * shows it in złote. ControlPart holds a sign toggle and a grid of coin buttons. Each tap changes
 * the on-screen state at once and launches an edit that adds the same signed amount to the stored
 * value, which then flows back into AppView.
 */
package eu.m724.coincounter

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.asIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import eu.m724.coincounter.ui.theme.CoinCounterTheme
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The preferencesDataStore delegate gives one store per process for the file named "settings".
 * AppView and ControlPart both use its "balance" int key.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Amounts are in grosze, so 1 is 1 gr and 500 is 5 zł. The list order sets the order
            // of the coins in the grid.
            AppView(listOf(1, 2, 5, 10, 20, 50, 100, 200, 500), dataStore)
        }
    }
}

@Composable
fun AppView(
    increments: List<Int>,
    dataStore: DataStore<Preferences>
) {
    // This must use the same name as the key in ControlPart. Otherwise the screen would read one
    // value while taps write another.
    val key = intPreferencesKey("balance")
    // The screen shows 0 until the first read finishes, because collectAsState starts from its
    // initial value. It also shows 0 when the key has never been written.
    val savedBalance =
        dataStore.data.map {
            it[key] ?: 0
        }.collectAsState(initial = 0).value
    println("Loading balance: $savedBalance")
    val balanceState = rememberSaveable { mutableIntStateOf(0) }
    // This runs on every pass through this body, so the stored value replaces whatever the
    // saveable state held, including a value restored after recreation.
    balanceState.intValue = savedBalance
    CoinCounterTheme {
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .padding(12.dp)
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // Dividing by 100 turns grosze into złote with two decimals: 1234 becomes
                        // "12.34" and -5 becomes "-0.05". String.format uses the default locale,
                        // so the decimal separator may be a comma.
                        Text(
                            String.format("%.2f", balanceState.value.toDouble() / 100),
                            fontSize = 48.sp
                        )
                        Text(
                            "zł",
                            fontSize = 32.sp,
                            modifier = Modifier.alpha(0.7f)
                        )
                    }
                }
                HorizontalDivider()
                Spacer(modifier = Modifier.height(16.dp))
                ControlPart(increments, balanceState, dataStore)
            }
        }
    }
}

@Composable
fun StatusPart(balanceState: MutableState<Int>) {
    val balance by balanceState.asIntState()
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(
            String.format("%.2f", balance.toDouble() / 100),
            fontSize = 48.sp
        )
        Text(
            "zł",
            fontSize = 32.sp,
            modifier = Modifier.alpha(0.7f)
        )
    }
}

@Composable
fun ControlPart(increments: List<Int>, balanceState: MutableIntState, dataStore: DataStore<Preferences>) {
    // Each tap's amount is multiplied by this sign: 1 adds and -1 subtracts. It is held with
    // remember rather than rememberSaveable, so it goes back to 1 when the activity is recreated.
    val multiplier = remember { mutableIntStateOf(1) }
    val scope = rememberCoroutineScope()
    val key = intPreferencesKey("balance")

    // Adds to the balance under the shared preferences key, reading it in the same edit
    suspend fun addToBalance(value: Int) {
        // edit reads and writes inside one transaction. Two quick taps therefore each add their
        // own amount instead of both starting from the same old value.
        dataStore.edit {
            it[key] = (it[key] ?: 0) + value
        }
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxSize()
                .weight(0.5f)
        ) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (multiplier.intValue == 1) Color.Green else Color.Red)
            ) {
                val buttonSize = 64.dp
                // The minus button sets the sign to -1. It is drawn at full opacity while selected
                // and at 0.7 otherwise, and the plus button below works the same way.
                Button(
                    onClick = { multiplier.intValue = -1 },
                    modifier = Modifier
                        .size(buttonSize)
                        .aspectRatio(1f)
                        .alpha(if (multiplier.intValue == -1) 1f else 0.7f),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Red,
                        contentColor = Color.White
                    ),
                ) {
                    Text("-", fontSize = 36.sp)
                }
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = { multiplier.intValue = 1 },
                    modifier = Modifier
                        .size(buttonSize)
                        .aspectRatio(1f)
                        .alpha(if (multiplier.intValue == 1) 1f else 0.7f),
                    contentPadding = PaddingValues(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Green,
                        contentColor = Color.Black
                    )
                ) {
                    Text("+", fontSize = 36.sp)
                }
            }
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
        ) {
            // Adaptive columns fit as many 64 dp cells as the width allows, so the number of coins
            // per row changes with screen size.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = 64.dp),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each denomination gets one round coin. Its border and fill both come from
                // currencyColor.
                items(increments) { increment ->
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .aspectRatio(1f)
                            .border(2.dp, currencyColor(increment), CircleShape)
                            .background(currencyColor(increment))
                    )
                    {
                        Button(
                            onClick = {
                                val change = increment * multiplier.intValue
                                balanceState.intValue += change
                                scope.launch {
                                    // This adds this tap's increment to the stored balance, not the
                                    // screen's copy, which may not have caught up. It runs in the
                                    // composition's scope and is cancelled if ControlPart leaves the
                                    // screen.
                                    addToBalance(change)
                                }
                            },
                            contentPadding = PaddingValues(0.dp),
                            modifier = Modifier
                                .fillMaxSize(),
                            colors = ButtonColors(
                                containerColor = Color.Transparent,
                                contentColor = Color.Black,
                                disabledContainerColor = Color.Red,
                                disabledContentColor = Color.White
                            )
                        ) {
                            CurrencyLabel(increment)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sorts a value in grosze into one of three coin colours by threshold. With the default list, 1, 2
 * and 5 get the first colour, 10 to 100 the second, and 200 and 500 the third. The lower bound is
 * tested first, so the branch order matters. The components are 0–255 RGB with full alpha.
 */
fun currencyColor(value: Int): Color {
    return when {
        value < 10 -> Color(244, 164, 96) // brąz
        value < 200 -> Color(226, 226, 255) // srebro
        else -> Color(240, 230, 140) // złoto
    }
}

@Composable
fun CurrencyLabel(value: Int) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // Values of 100 or more are shown in whole złote by integer division, so 200 becomes "2"
        // with "zł". Smaller values are shown as they are with "gr", so 50 becomes "50" "gr". A
        // value such as 150 would show "1", because the remainder is dropped.
        Text(
            text = (if (value >= 100) value / 100 else value).toString(),
            fontSize = 18.sp
        )
        // The unit is chosen by the same 100 threshold as the number above, so the number and unit
        // always agree.
        Text(
            text = if (value < 100) "gr" else "zł",
            fontSize = 10.sp,
            lineHeight = 4.sp
        )
    }
}
