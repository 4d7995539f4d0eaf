/*
 * Shows the current weight and height units on the app settings card and links its navigation
 * action to an optional callback from the caller.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.renmeza.app.ui.viewmodels.UnitsState

// App settings (units) section of the settings list.
internal class SettingsUnitsItem(
    private val onNavigateToUnits: (() -> Unit)?,
    private val unitsState: State<UnitsState>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppSettingsCard(
                    unitsState.value.weightUnit,
                    unitsState.value.heightUnit,
                    remember(onNavigateToUnits) { navigateAction(onNavigateToUnits) }
                )
    }

    private fun navigateAction(onNavigateToUnits: (() -> Unit)?): () -> Unit {
        return {
            // A null callback turns the action into a no-op instead of hiding it, so a tap does
            // nothing when no navigation target was supplied.
            if (onNavigateToUnits != null) {
                onNavigateToUnits.invoke()
            }
        }
    }
}
