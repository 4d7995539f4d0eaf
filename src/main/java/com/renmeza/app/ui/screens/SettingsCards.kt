/*
 * Provides the building blocks of the settings screen: a titled card section, a tappable row with
 * a chevron, and a row with a switch. Four cards are composed from these. The cards take plain
 * values and callbacks and hold no state of their own, so every change goes back through a
 * callback and comes in again as a new parameter. The notifications card opens the platform
 * TimePickerDialog. It seeds the dialog from the current "HH:mm" text and reports the chosen time
 * through the matching callback. Colors are shared as file-private constants.
 */
package com.renmeza.app.ui.screens

import android.app.TimePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The green is used only for the checked switch track.
 */
private val SettingsGreen = Color(0xFF4CAF7D)
private val SettingsInk = Color(0xFF1A1A1A)
/**
 * The gray is used for section captions, row values and chevrons.
 */
private val SettingsGray = Color(0xFF8A8A8A)

/**
 * Draws a gray caption above a rounded white card. The content lambda runs in a Column inside the
 * card, so callers can place rows directly.
 */
@Composable
internal fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column {
        Text(
            title,
            modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            color = SettingsGray
        )
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), content = content)
        }
    }
}

/** A tappable row: title on the left, an optional value and a chevron on the right. */
@Composable
internal fun SettingsRow(title: String, value: String? = null, color: Color = SettingsInk, onClick: () -> Unit) {
    // clickable is applied before padding, so the whole padded row reacts to taps, not just its
    // text.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1 gives the title all the leftover width, which pushes the value and the
        // chevron to the right edge.
        Text(title, modifier = Modifier.weight(1f), fontSize = 15.sp, color = color)
        // With no value, only the chevron follows the title.
        if (value != null) Text(value, fontSize = 14.sp, color = SettingsGray)
        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = SettingsGray)
    }
}

/**
 * Unlike SettingsRow, only the Switch takes input here; the row itself is not clickable.
 */
@Composable
private fun SwitchRow(title: String, checked: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.weight(1f), fontSize = 15.sp, color = SettingsInk)
        // The new checked value from the Switch is ignored. onToggle must flip the state itself,
        // and the Switch shows whatever checked the caller passes next.
        Switch(
            checked = checked,
            onCheckedChange = { onToggle() },
            colors = SwitchDefaults.colors(checkedTrackColor = SettingsGreen)
        )
    }
}

/** The chosen weight and height units; a tap opens the units screen. */
@Composable
fun AppSettingsCard(weightUnit: String, heightUnit: String, onUnitsClick: () -> Unit) {
    // Only the exact codes "lbs" and "ft" choose pounds and feet; any other value shows as
    // kilograms and centimetres.
    val weight = if (weightUnit == "lbs") "фунты" else "кг"
    val height = if (heightUnit == "ft") "футы" else "см"
    SettingsSection("Приложение") {
        SettingsRow("Единицы измерения", "$weight, $height", onClick = onUnitsClick)
    }
}

/**
 * Push on/off, the persistent notification, and the breakfast, lunch and evening reminder times
 * ("HH:mm"), each picked in the system time picker.
 */
@Composable
fun NotificationsCard(
    pushEnabled: Boolean,
    foregroundEnabled: Boolean,
    breakfastTime: String,
    reminderTime: String,
    eveningTime: String,
    onPushToggle: () -> Unit,
    onForegroundToggle: () -> Unit,
    onBreakfastTimeChange: (String) -> Unit,
    onReminderTimeChange: (String) -> Unit,
    onEveningTimeChange: (String) -> Unit
) {
    val context = LocalContext.current
    // Parses the current text to open the picker at that time. For example, "07:30" opens at 7:30,
    // while text without a colon or with non-numeric parts falls back to 12 for the hour and 0 for
    // the minute, so "abc" opens at 12:00. The picker uses a 24-hour clock and reports zero-padded
    // values, so picking 7 and 5 sends "07:05".
    val pickTime: (String, (String) -> Unit) -> Unit = { current, onPicked ->
        val hour = current.substringBefore(':').toIntOrNull() ?: 12
        val minute = current.substringAfter(':', "").toIntOrNull() ?: 0
        TimePickerDialog(context, { _, h, m -> onPicked("%02d:%02d".format(h, m)) }, hour, minute, true).show()
    }
    SettingsSection("Уведомления") {
        SwitchRow("Push-уведомления", pushEnabled, onPushToggle)
        // The three reminder rows are shown only while push is on. Their times are still passed in
        // while hidden.
        if (pushEnabled) {
            SettingsRow("Завтрак", breakfastTime) { pickTime(breakfastTime, onBreakfastTimeChange) }
            SettingsRow("Обед", reminderTime) { pickTime(reminderTime, onReminderTimeChange) }
            SettingsRow("Ужин", eveningTime) { pickTime(eveningTime, onEveningTimeChange) }
        }
        // The persistent-notification switch is shown whatever the push setting is.
        SwitchRow("Постоянное уведомление", foregroundEnabled, onForegroundToggle)
    }
}

@Composable
fun OtherCard(onFaqClick: () -> Unit, onPrivacyClick: () -> Unit, onTermsClick: () -> Unit) {
    SettingsSection("Другое") {
        SettingsRow("Вопросы и ответы", onClick = onFaqClick)
        SettingsRow("Политика конфиденциальности", onClick = onPrivacyClick)
        SettingsRow("Условия использования", onClick = onTermsClick)
    }
}

@Composable
fun DataCard(onLogout: () -> Unit) {
    SettingsSection("Аккаунт") {
        // Shown in red with no value, so only the chevron follows the title.
        SettingsRow("Выйти из аккаунта", color = Color(0xFFE53935), onClick = onLogout)
    }
    // The spacer comes after the section rather than inside it, so where the 8dp lands depends on
    // the caller's layout.
    Spacer(Modifier.height(8.dp))
}
