/*
 * Shows a settings screen where the user picks units for weight, energy and height, and stores
 * each choice through SettingsViewModel. The view model's unitsState is observed as Compose state.
 * Each of the three sections gets the current unit code and a callback that forwards a tapped code
 * to the matching update method. When the stored value changes, the screen recomposes, which moves
 * the highlight to the new button and swaps the preview line. UnitToggleSection holds no state of
 * its own and only draws what it is given.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.ui.components.cmToFtIn
import com.renmeza.app.ui.components.kcalToKj
import com.renmeza.app.ui.components.kgToLbs
import com.renmeza.app.ui.viewmodels.SettingsViewModel

@Composable
fun UnitsScreen(
    onBack: () -> Unit,
    model: SettingsViewModel = hiltViewModel(),
) {
    // collectAsState with no initial value is only available on a StateFlow, so the first frame
    // already has the current units, and every later emission triggers recomposition through the
    // delegated read.
    val state by model.unitsState.collectAsState()

    // Scrolling keeps the three cards and the bottom spacer reachable when they are taller than
    // the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Spacer(Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The screen does not navigate by itself; going back is left entirely to the caller's
            // onBack.
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Назад") }
            Spacer(Modifier.width(8.dp))
            Text(
                "Единицы измерения",
                fontSize   = 24.sp,
                fontWeight = FontWeight.Bold,
                color      = Color(0xFF4CAF7D),
            )
        }

        // The weight preview is computed only when "lbs" is selected: kgToLbs(70.0) is truncated
        // by toInt, not rounded. Any other stored value, including "kg", shows a fixed metric
        // line.
        Spacer(Modifier.height(24.dp))

        // Weight
        UnitToggleSection(
            title        = "Вес",
            currentUnit  = state.weightUnit,
            options      = listOf("kg" to "кг", "lbs" to "фунты"),
            onUnitChange = { model.updateWeightUnit(it) },
            preview      = if (state.weightUnit == "lbs")
                "70 кг = ${kgToLbs(70.0).toInt()} фунтов"
            else
                "100 фунтов = 45 кг",
        )

        // The energy preview interpolates kcalToKj(2000) exactly as returned. Otherwise a fixed
        // sentence is shown, so unit codes must match "kJ" exactly, case included.
        Spacer(Modifier.height(16.dp))

        // Energy
        UnitToggleSection(
            title        = "Энергия",
            currentUnit  = state.energyUnit,
            options      = listOf("kcal" to "ккал", "kJ" to "кДж"),
            onUnitChange = { model.updateEnergyUnit(it) },
            preview      = if (state.energyUnit == "kJ")
                "2000 ккал = ${kcalToKj(2000)} кДж"
            else
                "8368 кДж = 2000 ккал",
        )

        // The height preview uses the string that cmToFtIn(175.0) returns without further
        // formatting. The codes "cm" and "ft" are compared with ==, so they must equal what the
        // view model stores.
        Spacer(Modifier.height(16.dp))

        // Height
        UnitToggleSection(
            title        = "Рост",
            currentUnit  = state.heightUnit,
            options      = listOf("cm" to "см", "ft" to "футы"),
            onUnitChange = { model.updateHeightUnit(it) },
            preview      = if (state.heightUnit == "ft")
                "175 см = ${cmToFtIn(175.0)}"
            else
                "5'9\" = 175.26 см",
        )

        Spacer(Modifier.height(32.dp))
    }
}

/**
 * Draws one card with a title, a row of option buttons, and a preview line; each pair in options
 * is a stored code and its visible label.
 */
@Composable
private fun UnitToggleSection(
    title:        String,
    currentUnit:  String,
    options:      List<Pair<String, String>>,
    onUnitChange: (String) -> Unit,
    preview:      String,
) {
    Card(
        modifier  = Modifier.fillMaxWidth(),
        shape     = MaterialTheme.shapes.medium,
        colors    = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                title,
                fontSize   = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color      = Color(0xFF1A1A1A),
            )
            Spacer(Modifier.height(12.dp))
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment     = Alignment.Top,
            ) {
                // A button is filled when its code equals currentUnit. If currentUnit matches no
                // code, every button stays outlined.
                options.forEach { (code, label) ->
                    val selected = currentUnit == code
                    // weight(1f) splits the row evenly, so two options each get half the width
                    // minus the 8dp gap. The selected button's border drops to 0dp so only its
                    // fill shows.
                    OutlinedButton(
                        onClick  = { onUnitChange(code) },
                        modifier = Modifier.weight(1f),
                        colors   = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (selected) Color(0xFF4CAF7D) else Color.Transparent,
                            contentColor   = if (selected) Color.White else Color(0xFF4CAF7D),
                        ),
                        border   = ButtonDefaults.outlinedButtonBorder.copy(
                            width = if (selected) 0.dp else 1.dp,
                        ),
                    ) {
                        // Only the label is shown; the code is passed back through onUnitChange on
                        // tap.
                        Text(label, fontSize = 14.sp)
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // The preview is plain grey text built by the caller; this section never converts
            // anything itself.
            Text(
                preview,
                fontSize = 13.sp,
                color    = Color(0xFF8A8A8A),
            )
        }
    }
}
