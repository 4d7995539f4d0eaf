/*
 * Renders an onboarding step with two fixed food cards, a current portion and a target portion,
 * stacked inside OnboardingScaffold. Each card has an image, title, caption and calorie figure.
 * ResultsScreen supplies the header texts and both cards and forwards its two callbacks unchanged,
 * so the primary button calls onNext and back navigation calls onBack. ResultCard is private and
 * stateless and only lays out the values it receives. Every value shown is a literal in this file,
 * and nothing comes from user input or calculation.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.renmeza.app.R
import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun ResultsScreen(onNext: () -> Unit, onBack: () -> Unit) {
    // The step number, button label and both callbacks go straight to the scaffold; this screen
    // holds no state, so the screen that follows is decided by whoever passes onNext and onBack.
    OnboardingScaffold(
        currentStep = 15,
        ctaText = "Выглядит отлично",
        onCta = onNext,
        onBack = onBack,
    ) {
        Text(
            "Выберите, на какую замену обычной еды вы бы перешли",
            style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
        )
        // The style is derived with copy on KaliType.Caption, which returns a new TextStyle and
        // leaves the shared base style unchanged.
        Text(
            "MATCH THE EATING STYLE",
            style = KaliType.Caption.copy(
                color = KaliColors.Orange,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp,
            ),
        )

        Text(
            "Сейчас",
            style = KaliType.Caption.copy(
                color = KaliColors.TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
        // Calories are plain Int literals, 245 here and 108 on the target card, and no difference
        // between them is calculated anywhere.
        ResultCard(
            image = R.drawable.onboarding_results_current,
            title = "Beef burger \u00b7 Current",
            calories = 245,
            description = "Selected portion",
        )

        Text(
            "Цель",
            style = KaliType.Caption.copy(
                color = KaliColors.Orange,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        ResultCard(
            image = R.drawable.onboarding_results_target,
            title = "Beef burger \u00b7 Target",
            calories = 108,
            description = "Preview",
        )

        // Adds space below the last card, inside the scaffold's content.
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Lays out one card: the image on top, then a row with the title and description stacked on the
 * left and the calorie figure on the right.
 */
@Composable
private fun ResultCard(
    image: Int,
    title: String,
    calories: Int,
    description: String,
) {
    // Clip comes before background so the surface colour is drawn inside the 20.dp rounded
    // corners; with the order reversed, the colour would fill square corners.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(KaliColors.Surface),
    ) {
        // The Int drawable id is the Coil model. A null contentDescription makes accessibility
        // services skip the image. FillWidth scales the image to the card width, so its height
        // follows its aspect ratio. Only the top corners are clipped, to match the card's top.
        AsyncImage(
            model = image,
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
            contentScale = ContentScale.FillWidth,
        )
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column the width left after the calorie text is measured,
            // so a long title wraps instead of pushing the calories out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    style = KaliType.Caption.copy(
                        color = KaliColors.TextPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    description,
                    style = KaliType.Caption.copy(
                        color = KaliColors.TextSecondary,
                        fontSize = 11.sp,
                    ),
                )
            }
            // The string template builds the figure, so 108 is shown as "108 ккал".
            Text(
                "$calories ккал",
                style = KaliType.Caption.copy(
                    color = KaliColors.Orange,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Black,
                ),
            )
        }
    }
}
