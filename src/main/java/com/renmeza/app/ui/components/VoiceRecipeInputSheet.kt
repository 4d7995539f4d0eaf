/*
 * Shows a bottom sheet for dictating a dish's ingredients through the system speech recognizer and
 * passes the recognized text to the caller once the user confirms it. VoiceRecipeInputSheet owns
 * two pieces of state, transcript and hasResult. The activity-result callback writes them, and the
 * status text, subtitle and bottom action read them. The recognizer starts once when the sheet
 * first composes, and again from the mic button or the retry box. WaveformBars and PulsingMic
 * animate continuously and do not depend on whether recognition is running.
 */
package com.renmeza.app.ui.components

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.R

/**
 * Private palette shared by the sheet and its two helpers; Voice tints the waveform bars, the mic
 * button and its ring, and the confirm button.
 */
private val TextDark   = Color(0xFF1A1A2E)
private val TextMuted  = Color(0xFF9AA0AC)
private val Voice      = Color(0xFF8B7FD4)
private val CloseBg    = Color(0xFFF4F5F6)
private val WaveBg     = Color(0xFFF7F8F9)

@Composable
fun VoiceRecipeInputSheet(
    onDismiss: () -> Unit,
    onTranscribed: (String) -> Unit,
) {
    val context = LocalContext.current
    // transcript keeps the last non-blank phrase. hasResult switches the status line, the subtitle
    // and the bottom action between the listening state and the result state. Both are held by
    // remember, so they last only as long as this composition.
    var transcript by remember { mutableStateOf("") }
    var hasResult  by remember { mutableStateOf(false) }

    // skipPartiallyExpanded opens the sheet straight to full height, with no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val speechLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Takes only the first entry of EXTRA_RESULTS. The chain yields null when the intent
            // data or the list is missing or the list is empty.
            val text = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull()
            // A cancelled, failed or blank result changes nothing. After a retry that returns
            // nothing, an earlier transcript and the result state stay on screen.
            if (!text.isNullOrBlank()) {
                transcript = text
                hasResult  = true
            }
        }
    }

    // A local function, so it captures context, speechLauncher and onDismiss. The LaunchedEffect,
    // the mic button and the retry box all start recognition through this one path.
    fun launchRecognizer() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU")
            putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Опишите состав блюда: ингредиенты и количество")
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        // Checks that some activity resolves the intent before launching. Launching an intent with
        // no matching activity throws ActivityNotFoundException.
        val hasRecognizer = context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
        if (hasRecognizer) {
            speechLauncher.launch(intent)
        } else {
            Toast.makeText(context, "Голосовой ввод не поддерживается на этом устройстве",
                Toast.LENGTH_LONG).show()
            // Without a recognizer the sheet closes itself after the toast, so the caller gets
            // onDismiss and never onTranscribed.
            onDismiss()
        }
    }

    // The Unit key runs this once, when the sheet enters composition, and not on later
    // recompositions.
    LaunchedEffect(Unit) { launchRecognizer() }

    // Tapping the scrim, swiping down or pressing back calls the same onDismiss as the close
    // button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        tonalElevation = 0.dp,
        dragHandle = null,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            // Drag handle
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 13.dp),
                contentAlignment = Alignment.Center
            ) {
                // Draws its own handle bar because the sheet's built-in dragHandle is set to null.
                Box(
                    modifier = Modifier
                        .width(36.dp).height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xFFD5D8DE))
                )
            }

            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Голосовой ввод",
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    color = TextDark,
                    letterSpacing = (-0.3).sp,
                )
                // indication = null removes the ripple. The remembered source stays the same
                // object across recompositions.
                val closeInteraction = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(CloseBg)
                        .clickable(interactionSource = closeInteraction, indication = null) { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = "Закрыть",
                        modifier = Modifier.size(10.dp),
                        tint = TextMuted
                    )
                }
            }

            // Animated waveform bars
            WaveformBars(
                modifier = Modifier.padding(vertical = 12.dp)
            )

            // Pulsing mic button
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                // The mic relaunches recognition whether or not a result exists. A new non-blank
                // result replaces the transcript, and an empty one keeps the old text.
                PulsingMic(onClick = { launchRecognizer() })
            }

            // Status text
            Text(
                if (hasResult) "Готово" else "Слушаю…",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = TextDark,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(5.dp))
            // Once a result exists, the recognized text replaces the hint line.
            Text(
                if (hasResult) transcript else "Перечислите ингредиенты и их количество в любом порядке",
                fontSize = 12.sp,
                color = TextMuted,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
                lineHeight = 18.sp,
            )

            Spacer(Modifier.height(16.dp))

            // The bottom action depends on hasResult. With a result it shows a confirm button.
            // Without one it shows a box that starts another recording.
            if (hasResult) {
                // The click only hands the current transcript to onTranscribed and does not
                // dismiss the sheet. Closing it is left to the caller.
                Button(
                    onClick = { onTranscribed(transcript) },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Voice),
                ) {
                    Icon(Icons.Rounded.AutoAwesome, null, Modifier.size(16.dp).padding(end = 4.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Распознать ИИ →", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            } else {
                // Remembered inside the else branch, so it is dropped from composition when
                // hasResult becomes true.
                val againInteraction = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(13.dp))
                        .background(WaveBg)
                        .clickable(interactionSource = againInteraction, indication = null) { launchRecognizer() }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Нажми, чтобы записать заново", fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold, color = Color(0xFF6B7280))
                }
            }
        }
    }
}

@Composable
private fun WaveformBars(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition(label = "wave")
    // Start delays in milliseconds, one for each of the 16 bars. Different delays keep
    // neighbouring bars out of step, so the row looks like a waveform instead of pulsing as a
    // single block.
    val barDelays = listOf(0, 80, 160, 240, 320, 160, 80, 0, 240, 160, 320, 80, 0, 240, 120, 360)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
    ) {
        // Each bar animates progress linearly from 0.08 to 1.0 over 1250 ms and then reverses. If
        // barDelays were shorter than 16 entries, the index guard would give the extra bars no
        // delay.
        repeat(16) { i ->
            val progress by infiniteTransition.animateFloat(
                initialValue = 0.08f,
                targetValue = 1.0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 1250,
                        delayMillis = if (i < barDelays.size) barDelays[i] else 0,
                        easing = LinearEasing,
                    ),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "bar$i",
            )
            // The bar height is 44 dp times progress, so it ranges from about 3.5 dp (44 × 0.08)
            // to the full 44 dp row height. The row centers the bars vertically, so they grow from
            // the middle.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height((44.dp * progress))
                    .clip(RoundedCornerShape(2.dp))
                    .background(Voice)
            )
        }
    }
}

@Composable
private fun PulsingMic(onClick: () -> Unit) {
    val infiniteTransition = rememberInfiniteTransition(label = "micPulse")
    // The ring's diameter swings between 78 and 96 dp in one-second linear legs that reverse.
    val ringSize by infiniteTransition.animateFloat(
        initialValue = 78f, targetValue = 96f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ), label = "ringR"
    )
    // This uses the same duration, easing and repeat mode as ringSize, so the two move in
    // lockstep. The ring is faintest (alpha 0.04) when it is largest (96 dp) and strongest (alpha
    // 0.14) when it is smallest (78 dp).
    val ringAlpha by infiniteTransition.animateFloat(
        initialValue = 0.14f, targetValue = 0.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ), label = "ringA"
    )
    // The outer box follows ringSize, so this composable's own layout size changes from 78 to 96
    // dp every cycle. Around the fixed 68 dp button, the visible ring band ranges from (78−68)/2 =
    // 5 dp to (96−68)/2 = 14 dp on each side.
    Box(contentAlignment = Alignment.Center, modifier = Modifier.size(ringSize.dp)) {
        // Soft ring
        Box(
            modifier = Modifier
                .size(ringSize.dp)
                .clip(CircleShape)
                .background(Voice.copy(alpha = ringAlpha))
        )
        // Mic button
        val micInteraction = remember { MutableInteractionSource() }
        // The button itself stays 68 dp while the ring behind it pulses. Tapping it calls the
        // onClick passed in, which in the sheet is launchRecognizer.
        Box(
            modifier = Modifier
                .size(68.dp)
                .clip(CircleShape)
                .background(Voice)
                .clickable(interactionSource = micInteraction, indication = null) { onClick() },
            contentAlignment = Alignment.Center
        ) {
            // The icon is white on the solid Voice circle, and its content description gives the
            // button an accessible label.
            Icon(
                painter = painterResource(id = R.drawable.ic_mic),
                contentDescription = "Записать",
                modifier = Modifier.size(28.dp),
                tint = Color.White
            )
        }
    }
}
