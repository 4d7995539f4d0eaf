/*
 * Shows a one-time photo tips dialog, gated by a boolean flag stored in a Preferences DataStore.
 * On first composition it reads the flag once, and nothing is drawn until that read finishes. The
 * dialog appears only when the flag is absent or false. Pressing the button stores the flag and
 * hides the dialog, while a back press or outside tap only hides it for this composition, so the
 * hint returns next time; both paths call onDismissed.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Renaming this key string makes every user see the hint again, since the old stored value is no
 * longer read.
 */
private val SCALE_HINT_DISMISSED_KEY = booleanPreferencesKey("food_scale_hint_dismissed")

@Composable
fun ScaleHintOverlay(
    dataStore: DataStore<Preferences>,
    onDismissed: () -> Unit,
) {
    var showHint by remember { mutableStateOf(false) }
    // Stays false until the stored flag has been read, so the dialog cannot appear from the
    // initial default state.
    var checked by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Check if first-time user
    LaunchedEffect(Unit) {
        // first() takes a single snapshot rather than observing changes; a missing key counts as
        // not dismissed, so a fresh install shows the hint.
        val dismissed = dataStore.data.first()[SCALE_HINT_DISMISSED_KEY] ?: false
        showHint = !dismissed
        checked = true
    }

    if (checked && showHint) {
        // This dismissal path does not write the flag, unlike the button below.
        Dialog(
            onDismissRequest = {
                showHint = false
                onDismissed()
            }
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = "Photo Tips",
                    color = Color(0xFF1A1A1A),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Place the entire dish in frame for best results.\nGood lighting helps too!",
                    color = Color(0xFF8A8A8A),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
                Button(
                    onClick = {
                        scope.launch {
                            // The write is launched asynchronously, so the dialog closes and
                            // onDismissed runs without waiting for it to finish.
                            dataStore.edit { prefs -> prefs[SCALE_HINT_DISMISSED_KEY] = true }
                        }
                        showHint = false
                        onDismissed()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF7D))
                ) {
                    Text("Got it!", fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
