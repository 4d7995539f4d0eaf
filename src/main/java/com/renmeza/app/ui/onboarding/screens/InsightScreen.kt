/*
 * Shows one onboarding step that repeats the user's main barrier back to them and presents
 * photo-based food logging as the answer. It reads only mainBarrierLabel from OnboardingState and
 * keeps no state of its own, so moving forward or back is left to the callbacks the caller passes
 * in.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.components.EyebrowLabel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun InsightScreen(state: OnboardingState, onNext: () -> Unit, onBack: () -> Unit) {
    // The call-to-action button runs onNext and the back action runs onBack; everything in the
    // trailing lambda becomes the scaffold's content.
    OnboardingScaffold(14, ctaText = "Kali решит это", onCta = onNext, onBack = onBack) {
        Spacer(Modifier.height(8.dp))
        EyebrowLabel("Инсайт")
        Spacer(Modifier.height(12.dp))
        // An annotated string lets only the barrier label be orange and bold while the rest of the
        // headline keeps the H2 style. If the label is empty, the headline ends right after its
        // opening words.
        Text(buildAnnotatedString {
            append("Большинство бросают из-за ")
            withStyle(SpanStyle(color = KaliColors.Orange, fontWeight = FontWeight.Bold)) { append(state.mainBarrierLabel) }
        }, style = KaliType.H2)
        Spacer(Modifier.height(24.dp))
        // Modifier order matters here. Clip comes before background so the fill follows the 20 dp
        // rounded corners, and padding comes after background so the 24 dp inset falls inside the
        // coloured card.
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(KaliColors.OrangeLight).padding(24.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // copy keeps the rest of H1 and changes only the colour, the 46 sp size and the
            // weight.
            Text("1 фото", style = KaliType.H1.copy(color = KaliColors.Orange, fontSize = 46.sp, fontWeight = FontWeight.Black))
            Spacer(Modifier.height(4.dp))
            Text("= полный дневник питания", style = KaliType.Label)
            Spacer(Modifier.height(10.dp))
            Text("ИИ сам распознаёт блюдо, считает калории и БЖУ — без ввода вручную", style = KaliType.Body)
        }
        Spacer(Modifier.height(20.dp))
        Text("Kali создан для тех, кто устал от ручного ввода.", style = KaliType.Body)
    }
}
