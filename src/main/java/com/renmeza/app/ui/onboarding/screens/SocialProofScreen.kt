/*
 * Shows one onboarding step: a fixed intro scaffold wrapping three info cards, each with an icon
 * and two lines of text. SocialProofScreen holds no state; it only passes step index 2, the button
 * label and the two callbacks to OnboardingScaffold, which draws the shared frame. The card layout
 * lives in IconTextCard, which both the cards here and other code in the module can call.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material.icons.outlined.TrackChanges
import androidx.compose.material.icons.outlined.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.ui.onboarding.components.OnboardingScaffold
import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
fun SocialProofScreen(onNext: () -> Unit, onBack: () -> Unit) {
    // Tapping the CTA calls onNext directly with no check, so the user can move on without doing
    // anything on this screen.
    OnboardingScaffold(
        currentStep = 2,
        ctaText = "Логично",
        onCta = onNext,
        onBack = onBack,
    ) {
        // spacedBy puts the 10dp gap only between cards, not before the first card or after the
        // last.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The embedded "\n" forces the second sentence of this subtitle onto a new line.
            IconTextCard(
                vector = Icons.Outlined.TrackChanges,
                title = "Вы быстро худеете — это нормально.",
                subtitle = "Большая часть снижения веса за первую неделю — вода, а не жир. \n" +
                    "Kali помогает понять разницу между ними и не сбиться с пути.",
            )
            // Each concatenated piece ends with its own space, so dropping one would glue two
            // words together.
            IconTextCard(
                vector = Icons.Outlined.HelpOutline,
                title = "Устали от калорийных таблиц?",
                subtitle = "Kali автоматически определяет энергетическую плотность " +
                    "продуктов и переводит граммы в накопленный дефицит — " +
                    "без ручного подсчёта.",
            )
            IconTextCard(
                vector = Icons.Outlined.TrendingUp,
                title = "Вес растёт почти после каждого контрольного приёма пищи?",
                subtitle = "Вес последовательно отражает, как ваше тело реагирует " +
                    "на каждый приём пищи и привычку. Kali помогает внимательно " +
                    "отслеживать это между взвешиваниями.",
            )
        }
    }
}

@Composable
internal fun IconTextCard(
    vector: ImageVector,
    title: String,
    subtitle: String,
) {
    // Clip comes before background so the fill follows the 16dp corners, and the border reuses the
    // same shape so the outline matches. Padding comes last so it insets the content, not the
    // border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(KaliColors.Surface)
            .border(1.dp, KaliColors.Border, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 20dp icon centred in a 36dp circle leaves 8dp of orange on each side.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(KaliColors.Orange),
            contentAlignment = Alignment.Center,
        ) {
            // A null description marks the icon as decorative, so screen readers announce only the
            // text.
            Icon(
                imageVector = vector,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(20.dp),
            )
        }
        Spacer(Modifier.width(12.dp))
        // fillMaxWidth here takes the width left over after the 36dp badge and 12dp spacer.
        Column(Modifier.fillMaxWidth()) {
            // copy changes only the font size and keeps every other attribute of the shared label
            // style.
            Text(title, style = KaliType.Label.copy(fontSize = 14.sp))
            Spacer(Modifier.height(2.dp))
            Text(
                subtitle,
                style = KaliType.Caption.copy(fontSize = 12.sp, lineHeight = 16.sp),
            )
        }
    }
}
