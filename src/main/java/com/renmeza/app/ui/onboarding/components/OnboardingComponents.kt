/*
 * Shared Compose building blocks for the onboarding screens, all styled from the KaliColors,
 * KaliType and KaliRadius theme objects. OnboardingScaffold lays out a gradient column with a
 * header, an optional progress bar, a weighted content slot filled by the calling step, and a
 * bottom call-to-action drawn with KaliButton. SelCard and MultiCard are option rows whose whole
 * look depends on the selected flag. The caller keeps the selection state and changes it in
 * onClick, so these cards store nothing themselves. EyebrowLabel, InfoCard and ColumnDivider are
 * small text and layout pieces used inside the content slot.
 */
package com.renmeza.app.ui.onboarding.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.ui.onboarding.theme.KaliColors
import com.renmeza.app.ui.onboarding.theme.KaliRadius
import com.renmeza.app.ui.onboarding.theme.KaliType

// ─────────────────────────────────────────────────────────────────────────────
// Onboarding reusable components
// ─────────────────────────────────────────────────────────────────────────────

// ── OnboardingScaffold ────────────────────────────────────────────────────────

/**
 * Top-level scaffold for every onboarding step.
 * Renders: gradient background → header (back + progress) → content → CTA.
 */
@Composable
fun OnboardingScaffold(
    currentStep:  Int = 0,
    totalSteps:   Int = 21,
    ctaText:      String = "Продолжить",
    ctaEnabled:   Boolean = true,
    onCta:        () -> Unit = {},
    onBack:       (() -> Unit)? = null,
    showBack:     Boolean = true,
    backHint:     String? = null,           // spoken label of the back button
    onSkip:       (() -> Unit)? = null,     // shows a "Пропустить" link in the header
    content:      @Composable ColumnScope.() -> Unit,
) {
    // The background is set before systemBarsPadding, so the gradient also fills behind the status
    // and navigation bars while the children are inset. An endY of Float.POSITIVE_INFINITY
    // stretches the gradient over the full height of the column, whatever that height is.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(KaliColors.Background, KaliColors.BackgroundEnd),
                    startY = 0f,
                    endY = Float.POSITIVE_INFINITY,
                )
            )
            .systemBarsPadding()
    ) {
        // ── Header ────────────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(horizontal = 22.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Back button — hidden when showBack is false or there is no back handler
            if (showBack && onBack != null) {
                // The Box is clipped to a circle before clickable, so the press ripple stays
                // round. The semantics block sets a content description only when backHint is
                // non-empty; otherwise the button has no spoken label beyond the arrow glyph.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .semantics { if (!backHint.isNullOrEmpty()) contentDescription = backHint }
                        .clickable { onBack() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "‹",
                        color = KaliColors.TextSecondary,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Light,
                    )
                }
            } else {
                // This empty 32dp slot has the same size as the back button, so the header row
                // keeps its left slot even when no back action exists.
                Spacer(Modifier.size(32.dp))
            }

            // Step counter — hidden on step 0
            if (currentStep > 0) {
                // currentStep is zero-based, and the counter adds one for display. For example,
                // currentStep 4 with totalSteps 21 shows "5 / 21". On step 0 neither this counter
                // nor the progress bar below is composed.
                Text(
                    text = "${currentStep + 1} / $totalSteps",
                    style = KaliType.Caption,
                )
            }

            // This is an if-else expression that spans the comment below. The else branch adds a
            // 32dp spacer, so the row has a right-hand child when there is no skip link.
            if (onSkip != null) Text(
                text = "Пропустить",
                modifier = Modifier.clickable { onSkip() },
                style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
            )
            // Right spacer to keep centering
            else Spacer(Modifier.size(32.dp))
        }

        // ── Progress bar ──────────────────────────────────────────────────
        if (currentStep > 0) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(KaliColors.Border)
            ) {
                // The step count is converted to Float before dividing, so the result is not
                // truncated by integer division. For example, currentStep 4 of 21 gives 5 / 21 ≈
                // 0.238, so the orange fill covers about 24% of the track. The last step, 20 of
                // 21, gives 1.0 and fills the track.
                val progress = (currentStep + 1).toFloat() / totalSteps
                // The fill has fillMaxHeight inside a 3dp track. Only its trailing corners are
                // rounded, so the leading end stays flush with the screen edge.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .background(
                            KaliColors.Orange,
                            RoundedCornerShape(topEnd = 3.dp, bottomEnd = 3.dp)
                        )
                )
            }
        }

        // ── Content ───────────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 22.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            // The lambda runs in the receiver scope of this inner Column. Because that Column has
            // weight(1f), the step content gets all the height left between the header and the CTA
            // area, and it is centred vertically there.
            content()
        }

        // ── CTA button ────────────────────────────────────────────────────
        // Hidden when its text is empty (the calculating step moves on by itself).
        if (ctaText.isNotEmpty()) {
            // The two padding calls add up to 10dp above and 28dp below the button (10dp plus
            // 18dp).
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 22.dp, vertical = 10.dp)
                    .padding(bottom = 18.dp),
            ) {
                // When ctaEnabled is false the button is still shown but drawn in its disabled
                // style, and taps do nothing.
                KaliButton(
                    text    = ctaText,
                    enabled = ctaEnabled,
                    onClick = onCta,
                )
            }
        }
    }
}

// ── KaliButton ────────────────────────────────────────────────────────────────
// Primary dark-ink pill button with a white highlight at top.

@Composable
fun KaliButton(
    text:     String,
    enabled:  Boolean = true,
    onClick:  () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape object is shared by the shadow and the clip, so the shadow outline matches the
    // visible pill.
    val shape = RoundedCornerShape(KaliRadius.Button.dp)

    // The caller's modifier is applied first, and the fixed width and 58dp height follow it. The
    // shadow comes before clip, so it draws outside the pill instead of being cut off. The
    // disabled state has no shadow and a two-stop gradient of the same colour, which gives a flat
    // Surface2 fill.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(58.dp)
            .then(
                if (enabled) Modifier.shadow(
                    elevation = 20.dp,
                    shape     = shape,
                    ambientColor = Color(0x33000000),
                    spotColor    = Color(0x55000000),
                ) else Modifier
            )
            .clip(shape)
            .background(
                if (enabled) Brush.verticalGradient(
                    colors = listOf(
                        KaliColors.InkTop,
                        KaliColors.InkMid,
                        KaliColors.InkBottom,
                    )
                ) else Brush.verticalGradient(
                    colors = listOf(KaliColors.Surface2, KaliColors.Surface2)
                )
            )
            // White highlight fading out from the top
            .then(
                if (enabled) Modifier.drawBehind {
                    // This modifier comes after clip and background, so the circle is drawn on top
                    // of the ink gradient but under the label, and it is cut to the pill shape.
                    // Its centre sits 0.3 heights above the top edge, and its radius is the larger
                    // side. The white alpha fades to zero by 60% of the height, which is about
                    // 35dp for the 58dp button.
                    drawCircle(
                        brush  = Brush.verticalGradient(
                            colors = listOf(Color(0x22FFFFFF), Color(0x00FFFFFF)),
                            startY = 0f,
                            endY   = size.height * 0.6f,
                        ),
                        radius = size.maxDimension,
                        center = Offset(size.width / 2f, -size.height * 0.3f),
                    )
                } else Modifier
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // When the button is enabled the label is white on the dark ink. When disabled it turns
        // TextTertiary on Surface2.
        Text(
            text  = text,
            style = KaliType.Label.copy(
                color    = if (enabled) Color.White else KaliColors.TextTertiary,
                fontSize = 16.sp,
            ),
        )
    }
}

// ── SelCard ───────────────────────────────────────────────────────────────────
// Tappable selectable option card.
// Selected: OrangeLight fill, Orange 1.5dp border.
// Unselected: Surface fill, Border 1dp.

@Composable
fun SelCard(
    label:    String,
    subtitle: String? = null,
    selected: Boolean,
    onClick:  () -> Unit,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
    footer:   (@Composable () -> Unit)? = null,
) {
    // The card radius comes from KaliRadius.Card. Like KaliButton, it uses one shape for the
    // shadow, clip and border.
    val shape = RoundedCornerShape(KaliRadius.Card.dp)

    // Selection changes four properties at once: shadow depth (10dp or 6dp), fill, border width
    // and border colour. clickable comes before padding, so the 20dp inner padding is part of the
    // touch area. Because clip comes earlier, the ripple follows the rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = if (selected) 10.dp else 6.dp,
                shape     = shape,
                ambientColor = Color(0x0D000000),
                spotColor    = Color(0x14000000),
            )
            .clip(shape)
            .background(
                color = if (selected) KaliColors.OrangeLight else KaliColors.Surface
            )
            .border(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) KaliColors.Orange else KaliColors.Border,
                shape = shape
            )
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 20.dp)
    ) {
        Row(
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the text column all the width the checkmark badge does not use, so
            // the badge sits at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    verticalAlignment     = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(text = label, style = KaliType.Label)
                    // The trailing content sits on the same line as the label, 8dp after it, not
                    // at the far right of the card.
                    if (trailing != null) {
                        Spacer(Modifier.width(8.dp))
                        trailing()
                    }
                }
                if (subtitle != null) {
                    Spacer(Modifier.height(3.dp))
                    Text(text = subtitle, style = KaliType.Caption)
                }
            }

            // Checkmark badge
            if (selected) {
                // The badge is composed only when the card is selected. When unselected there is
                // no placeholder, so the text column gains the badge's 22dp of width.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .background(KaliColors.Orange, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "✓", color = Color.White,
                        fontSize = 11.sp, fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        // Optional footer
        if (footer != null) {
            // The footer is placed below the whole label-and-badge row, inside the card's padding,
            // with an 8dp gap.
            Spacer(Modifier.height(8.dp))
            footer()
        }
    }
}

// ── MultiCard ─────────────────────────────────────────────────────────────────
// Multi-select row with left label, right checkbox.

@Composable
fun MultiCard(
    label:    String,
    selected: Boolean,
    onClick:  () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(KaliRadius.Card_S.dp)

    // This row follows the same layering as SelCard, but with the smaller Card_S radius, lighter
    // shadows (8dp or 4dp) and 18dp vertical padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = if (selected) 8.dp else 4.dp,
                shape     = shape,
                ambientColor = Color(0x0D000000),
                spotColor    = Color(0x14000000),
            )
            .clip(shape)
            .background(if (selected) KaliColors.OrangeLight else KaliColors.Surface)
            .border(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) KaliColors.Orange else KaliColors.Border,
                shape = shape,
            )
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 18.dp),
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Giving the label weight(1f) pushes the checkbox to the right edge and lets long labels
        // wrap instead of squeezing the box. Selected rows also make the label semi-bold.
        Text(
            text     = label,
            modifier = Modifier.weight(1f),
            style    = KaliType.Body.copy(
                color      = KaliColors.TextPrimary,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            ),
        )
        // Checkbox
        Box(
            modifier = Modifier
                .size(22.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(if (selected) KaliColors.Orange else KaliColors.Surface2),
            contentAlignment = Alignment.Center,
        ) {
            // The 22dp box is always drawn so rows stay aligned. An unselected row shows an empty
            // Surface2 square, and only a selected row shows the tick on orange.
            if (selected) {
                Text(text = "✓", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

// ── EyebrowLabel ──────────────────────────────────────────────────────────────

@Composable
fun EyebrowLabel(
    text:     String,
    color:    Color = KaliColors.Orange,
    modifier: Modifier = Modifier,
) {
    // Kotlin's String.uppercase() uses invariant case rules, so the result does not depend on the
    // device locale.
    Text(
        text     = text.uppercase(),
        modifier = modifier,
        style    = KaliType.Eyebrow.copy(color = color),
    )
}

// ── InfoCard ──────────────────────────────────────────────────────────────────

@Composable
fun InfoCard(
    text:      String,
    modifier:  Modifier = Modifier,
    boldMarker: String? = null,   // If provided, shows its first occurrence in bold
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(KaliColors.OrangeLight, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 13.dp)
    ) {
        if (boldMarker != null) {
            // The limit of 2 splits only at the first occurrence of the marker. For example, the
            // text "Take 2 pills daily" with the marker "2 pills" gives ["Take ", " daily"]. If
            // the marker does not occur, parts holds only the full text: the whole text comes
            // first, the bold marker follows, and getOrElse turns the missing tail into an empty
            // string.
            val parts = text.split(boldMarker, limit = 2)
            // The text before the marker, the bold marker and the text after it are three separate
            // Text elements side by side. Each one wraps inside its own width, not as one running
            // paragraph.
            Row(
                verticalAlignment     = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text  = parts.getOrElse(0) { "" },
                    style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
                )
                Text(
                    text  = boldMarker,
                    style = KaliType.Caption.copy(
                        color      = KaliColors.TextPrimary,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Text(
                    text  = parts.getOrElse(1) { "" },
                    style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
                )
            }
        } else {
            // Without a marker, the whole text is drawn in the secondary caption style.
            Text(
                text  = text,
                style = KaliType.Caption.copy(color = KaliColors.TextSecondary),
            )
        }
    }
}

// ── ColumnDivider ─────────────────────────────────────────────────────────────

@Composable
fun ColumnDivider() {
    // A 1dp vertical line that takes the full height its parent allows. It therefore depends on a
    // parent, such as a Row, whose height is bounded.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(1.dp)
            .background(KaliColors.Border)
    )
}
