/*
 * Builds the settings screen from three Hilt view models. The settings model supplies units, water
 * norm, diet type and snackbar text. The notification model supplies reminder preferences. The
 * profile model goes to the account item. Each section is one item of a single lazy column, and
 * some sections are built by helper objects called with the item scope. Two local flags open the
 * water-norm and diet-type dialogs, which are drawn after the scaffold. Edits go straight to
 * view-model update calls, and each message the view model posts is shown once as a snackbar.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.ui.viewmodels.NotificationViewModel
import com.renmeza.app.ui.viewmodels.ProfileViewModel
import com.renmeza.app.ui.viewmodels.SettingsUiState
import com.renmeza.app.ui.viewmodels.SettingsViewModel

/** Diet type codes the server keeps, with their labels (the onboarding's diet names). */
private val dietTypes = listOf(
    "regular" to "Обычное",
    "keto" to "Кето",
    "vegetarian" to "Вегетарианство",
    "vegan" to "Веганство",
    "lactose_free" to "Без лактозы",
    "gluten_free" to "Без глютена"
)

/**
 * Settings: subscription and profile links, units, water norm and diet type, notifications, the
 * FAQ and legal links, and logout. Logging out goes through the token manager's logout signal
 * (SettingsDataItem), which the navigation host follows; [onLogout] is not needed for that.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onSubscribe: () -> Unit,
    onProfile: () -> Unit,
    onUnits: () -> Unit,
    onFaq: () -> Unit,
    onLogout: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
    notificationViewModel: NotificationViewModel = hiltViewModel(),
    profileViewModel: ProfileViewModel = hiltViewModel()
) {
    val settingsState by viewModel.settingsState.collectAsState()
    // unitsState, notifPrefs and foregroundEnabled stay State objects rather than delegated
    // values, because the item helpers below take the State itself.
    val unitsState = viewModel.unitsState.collectAsState()
    val snackbarMessage by viewModel.snackbarMessage.collectAsState()
    val notifPrefs = notificationViewModel.prefs.collectAsState()
    val foregroundEnabled = notificationViewModel.foregroundEnabled.collectAsState()
    val context = LocalContext.current
    val snackbarHost = remember { SnackbarHostState() }
    // These flags are plain remember state, so an open dialog closes if the screen leaves
    // composition.
    var showWaterDialog by remember { mutableStateOf(false) }
    var showDietDialog by remember { mutableStateOf(false) }

    // showSnackbar suspends until the snackbar goes away, so the message is cleared only after it
    // has been shown. Clearing it to null also lets a later identical message restart this effect.
    LaunchedEffect(snackbarMessage) {
        snackbarMessage?.let {
            snackbarHost.showSnackbar(it)
            viewModel.clearSnackbarMessage()
        }
    }

    // Null while settings are loading or have failed. Rows then show no value, the water dialog
    // starts empty, and no diet option is marked.
    val settings = (settingsState as? SettingsUiState.Success)?.settings

    Scaffold(
        topBar = { TopAppBar(title = { Text("Настройки", fontWeight = FontWeight.SemiBold) }) },
        snackbarHost = { SnackbarHost(snackbarHost) },
        containerColor = Color(0xFFF6F6F6)
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The top section only navigates and shows no values.
            item {
                SettingsSection("Kali") {
                    SettingsRow("Kali Premium", onClick = onSubscribe)
                    SettingsRow("Профиль", onClick = onProfile)
                }
            }
            // The helper is built and then called with this LazyItemScope.
            item { SettingsUnitsItem(onUnits, unitsState)(this) }
            item {
                SettingsSection("Питание") {
                    // Shows the norm with a unit suffix, so 2000 appears as "2000 мл". Before
                    // settings load the row shows no value.
                    SettingsRow("Норма воды", settings?.let { "${it.waterNormMl} мл" }) { showWaterDialog = true }
                    // Looks up the label for the stored diet code, so "keto" appears as "Кето". A
                    // code not in dietTypes is shown as it is.
                    SettingsRow(
                        "Тип питания",
                        settings?.let { s -> dietTypes.firstOrNull { it.first == s.dietType }?.second ?: s.dietType }
                    ) { showDietDialog = true }
                }
            }
            item { SettingsNotificationsItem(notificationViewModel, notifPrefs, foregroundEnabled)(this) }
            // OtherCardItem is used through its Content member inside with, unlike the
            // neighbouring items, which are called directly.
            item { with(OtherCardItem(onFaq, context)) { Content() } }
            item { SettingsDataItem(profileViewModel)(this) }
        }
    }

    // The dialog is composed only while the flag is set, so its remembered text starts again from
    // the current norm each time it opens.
    if (showWaterDialog) {
        var text by remember { mutableStateOf(settings?.waterNormMl?.toString() ?: "") }
        // Only a positive integer enables Save; "0", "-5" and "1.5" all give null.
        val ml = text.toIntOrNull()?.takeIf { it > 0 }
        // Save sends the value to updateWaterNorm and closes. Cancel and outside dismissal drop
        // the typed text.
        AlertDialog(
            onDismissRequest = { showWaterDialog = false },
            title = { Text("Норма воды") },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    singleLine = true,
                    suffix = { Text("мл") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            },
            confirmButton = {
                TextButton(enabled = ml != null, onClick = {
                    ml?.let(viewModel::updateWaterNorm)
                    showWaterDialog = false
                }) { Text("Сохранить") }
            },
            dismissButton = { TextButton(onClick = { showWaterDialog = false }) { Text("Отмена") } }
        )
    }

    // Each option is applied and the dialog closes right away, so the Close button changes
    // nothing.
    if (showDietDialog) {
        AlertDialog(
            onDismissRequest = { showDietDialog = false },
            title = { Text("Тип питания") },
            text = {
                Column {
                    // One pick action serves both the row click and the radio button, so tapping
                    // either one applies the same code.
                    dietTypes.forEach { (code, label) ->
                        val pick = {
                            viewModel.updateDietType(code)
                            showDietDialog = false
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable(onClick = pick),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The mark follows the loaded settings, not the last tap, and no
                            // option is marked for a code outside the list.
                            RadioButton(selected = settings?.dietType == code, onClick = pick)
                            Text(label)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showDietDialog = false }) { Text("Закрыть") } }
        )
    }
}
