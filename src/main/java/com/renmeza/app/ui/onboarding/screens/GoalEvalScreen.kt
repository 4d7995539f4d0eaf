/*
 * Shows onboarding step 9, an evaluation of the user's weight goal. GoalEvalScreen reads the goal,
 * the signed diffKg, the whole-number goalKg and the short target date from OnboardingState, and
 * passes onNext and onBack to the scaffold. It builds a headline, shows the journey image, then
 * gives GoalCard a signed kilogram figure and the date for the summary line.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.R
import com.renmeza.app.ui.onboarding.Goal
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.components.EyebrowLabel
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType
import kotlin.math.abs

// Width-to-height ratio of the journey track image.
private const val TIMELINE_ASPECT = 1.1681035f

@Composable
fun GoalEvalScreen(state: OnboardingState, onNext: () -> Unit, onBack: () -> Unit) {
    // The step number 9 is fixed here, so reordering onboarding steps means changing it by hand.
    OnboardingScaffold(currentStep = 9, ctaText = "Отлично!", onCta = onNext, onBack = onBack) {
        EyebrowLabel("Оценка цели")
        Spacer(Modifier.height(12.dp))
        // A positive diffKg reads as a loss, so diffKg = 4.46 gives "Минус 4.5 кг". A goal other
        // than MAINTAIN with diffKg of 0 shows "Плюс 0.0". String.format uses the default locale,
        // so the decimal separator may be a comma.
        Text(
            when (state.goal) {
                Goal.MAINTAIN -> "Удержать вес — мудрое решение"
                else -> "${if (state.diffKg > 0f) "Минус" else "Плюс"} ${String.format("%.1f", abs(state.diffKg))} кг — отличная цель"
            },
            style = KaliType.H1,
        )
        Spacer(Modifier.height(8.dp))
        Text("Каким будет ваш путь", style = KaliType.Body)
        Spacer(Modifier.height(20.dp))

        // The clip comes before the background, so the surface color and the image stay inside the
        // 20 dp corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(KaliColors.Surface)
        ) {
            // A null content description marks the image as decorative to accessibility services.
            // aspectRatio sets the height from the width, so 350 dp wide gives about 300 dp tall.
            Image(
                painter = painterResource(R.drawable.onboarding_journey_track),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(TIMELINE_ASPECT),
                contentScale = ContentScale.FillWidth,
            )
        }

        Spacer(Modifier.height(16.dp))
        // The sign comes from diffKg and the size from goalKg. For example, diffKg = -3.0 with
        // goalKg = 3 passes -3, which GoalCard shows as a gain.
        GoalCard(kg = if (state.diffKg < 0f) -state.goalKg else state.goalKg, date = state.targetDateShort)
    }
}

@Composable
private fun GoalCard(kg: Int, date: String) {
    // A positive kg (a loss) gets the orange minus figure and a negative one (a gain) the plus
    // figure. Zero falls through to the maintain wording.
    val text = if (kg != 0) {
        buildAnnotatedString {
            // A loss uses the Unicode minus sign. A gain negates kg, so it prints "+3" and not
            // "+-3".
            withStyle(SpanStyle(color = KaliColors.Orange)) { append(if (kg > 0) "−$kg" else "+${-kg}") }
            withStyle(SpanStyle(color = KaliColors.TextPrimary)) { append(" кг к $date") }
        }
    } else {
        buildAnnotatedString {
            withStyle(SpanStyle(color = KaliColors.TextPrimary)) { append("Удержать форму к $date") }
        }
    }
    // The shadow comes before the clip so it is drawn outside the rounded shape. The padding comes
    // last so it sits inside the colored area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(16.dp), ambientColor = Color(0x14000000), spotColor = Color(0x14000000))
            .clip(RoundedCornerShape(16.dp))
            .background(KaliColors.Surface)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Ваша цель",
            style = TextStyle(
                color = KaliColors.TextSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
        Spacer(Modifier.height(4.dp))
        // The span colors come from the annotated string, so this style sets only size, weight and
        // spacing.
        Text(
            text,
            style = TextStyle(
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.4).sp,
                lineHeight = 26.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}
