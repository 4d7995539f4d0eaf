package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Icecream
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.NightlightRound
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.renmeza.app.R

private val RDarkGreen  = Color(0xFF008577)
private val RTeal       = Color(0xFF01A299)
private val RWine       = Color(0xFFA8284D)

private val RPrimary    = Color(0xFF375BD2)

@Composable
private fun ExpandedContent(
    result: VoiceRecognitionResult,
    removedItems: Set<String>,
    onRemoveItem: (String) -> Unit,
    selectedMeal: String,
    onMealChange: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Unbounded-but-not-filling weight lets this list take only its content height, up to
        // whatever the footer leaves, so the footer below always stays on screen and only this
        // part scrolls.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            ResultBadge()
            Spacer(Modifier.height(8.dp))
            OriginalPhrase(result.originalText)
            Spacer(Modifier.height(12.dp))

            result.items.forEachIndexed { index, item ->
                if (item.name !in removedItems) {
                    FoodDetailCard(item = item, onRemove = { onRemoveItem(item.name) })
                    if (index < result.items.lastIndex) {
                        Spacer(Modifier.height(12.dp))
                        HorizontalDivider(color = RDiv)
                        Spacer(Modifier.height(12.dp))
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }

        // The footer's top border is drawn before the padding is applied, so it spans the full
        // width rather than the 16dp inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                // Top border line above the footer
                .drawWithContent {
                    // The line is drawn after the content, at y = 0. The 1dp stroke is centred on
                    // that edge, so half of it falls above the footer's bounds.
                    drawContent()
                    drawLine(
                        color = RDiv,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f),
                        strokeWidth = 1.dp.toPx(),
                    )
                }
                .padding(horizontal = 16.dp)
                .padding(top = 10.dp, bottom = 26.dp),
        ) {
            MealSelector(selectedMeal, onMealChange)
            Spacer(Modifier.height(10.dp))
            CtaButton(onConfirm)
        }
    }
}

private val RDiv = Color(0xFFF0F1F3)

@Composable
private fun FoodDetailCard(item: ParsedFoodItem, onRemove: () -> Unit) {
    // The product is truncated toward zero, e.g. 95.5 kcal × 1.5 = 143.25 → "143 kcal".
    val totalCal = (item.calories * item.quantity).toInt()
    val totProt  = item.protein   * item.quantity
    val totCarb  = item.carbs     * item.quantity
    val totFat   = item.fat       * item.quantity
    val totFiber = item.fiber     * item.quantity
    // The total counts only protein, carbs and fat. Fiber is measured against this same total
    // below.
    val tot      = totProt + totCarb + totFat

    // Both the name column and the "Macros" row flip this same flag.
    var expanded by remember { mutableStateOf(false) }
    // The chevron turns from 0° to 180° as the section opens, and is applied at the icon's
    // graphicsLayer.
    val chevron  by animateFloatAsState(if (expanded) 180f else 0f, label = "chev")

    // Expansion is offered only when protein, carbs or fat is positive. Fiber alone never enables
    // it.
    val canExpand = totProt > 0f || totCarb > 0f || totFat > 0f

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        // ── Main row ───────────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .then(
                        if (canExpand) Modifier.clickable { expanded = !expanded }
                        else Modifier
                    ),
            ) {
                Text(
                    text = item.name,
                    style = AppTypography.onboardingTitle.copy(fontSize = 18.sp),
                    color = TextPrimary,
                )
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Grams always show as a truncated integer, e.g. 150.7 → "150g". Other units
                    // drop the decimals only for whole numbers: 2.0 → "2 cup", 1.5 → "1.5 cup".
                    val serving = if (item.unitName == "g")
                        "${item.quantity.toInt()}g"
                    else {
                        // String.format uses the default locale, so the decimal separator may be a
                        // comma.
                        val qty = if (item.quantity % 1f == 0f) item.quantity.toInt().toString()
                                  else "%.1f".format(item.quantity)
                        "$qty ${item.unitName}"
                    }
                    Text(serving, style = AppTypography.body, color = TextSecondary)
                    Text("  ", style = AppTypography.body)
                    Text(
                        "$totalCal kcal",
                        style = AppTypography.body,
                        color = TextSecondary,
                    )
                    Spacer(Modifier.width(8.dp))
                    // The bubbles get per-unit values, while the colour bar below gets
                    // quantity-scaled totals.
                    MacroBubbleRow(
                        protein = item.protein,
                        carbs   = item.carbs,
                        fat     = item.fat,
                    )
                }
                // A non-null imageUrl is treated as emoji text, which picks the chip colour set
                // instead of the plain macro colours.
                val isEmoji = item.imageUrl != null
                MacroColorBar(
                    protein     = totProt,
                    carbs       = totCarb,
                    fat         = totFat,
                    fiber       = totFiber,
                    total       = tot,
                    proteinCol  = if (isEmoji) MacroChipProtein else MacroProtein,
                    carbsCol    = if (isEmoji) MacroChipCarbs else MacroCarbs,
                    fatCol      = if (isEmoji) MacroChipFat  else MacroFat,
                )
            }

            Spacer(Modifier.width(12.dp))

            // Delete button
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(CardFill)
                    .clickable(onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Outlined.Delete,
                    contentDescription = "Remove",
                    tint = RWine,
                    modifier = Modifier.size(18.dp),
                )
            }

            // ── Circular image / emoji with macro tooltip ─────────────────
            Spacer(Modifier.width(12.dp))
            val isEmoji = item.imageUrl != null
            // The tooltip shows per-unit grams, truncated, e.g. protein 12.9 → "P 12g".
            MacroTooltip.Box(
                text = "P ${item.protein.toInt()}g  ·  C ${item.carbs.toInt()}g  ·  F ${item.fat.toInt()}g",
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(
                            if (isEmoji) MacroChipEmojiBg
                            else Color.Black.copy(alpha = 0.06f)
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isEmoji) {
                        // Here imageUrl holds the emoji itself and is rendered as text.
                        Text(item.imageUrl, fontSize = 22.sp)
                    } else {
                        // The image path comes from the name, lowercased with spaces turned into
                        // hyphens, e.g. "Greek Yogurt" → "greek-yogurt.png". If the load fails,
                        // the plate drawable is shown instead.
                        AsyncImage(
                            model = "https://storage.example/storage/v1/object/public/food-images/nobg/${item.name.lowercase().replace(" ", "-")}.png",
                            contentDescription = item.name,
                            modifier = Modifier.size(48.dp),
                            error = painterResource(R.drawable.plate),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }

        // ── Expand / collapse toggle ───────────────────────────────────────
        if (canExpand) {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(CardFill)
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Text("Macros", style = AppTypography.bodyMedium.copy(fontSize = 13.sp),
                    color = TextSecondary)
                Spacer(Modifier.width(4.dp))
                Icon(
                    Icons.Outlined.KeyboardArrowDown,
                    contentDescription = null,
                    tint = TextSecondary,
                    modifier = Modifier
                        .size(16.dp)
                        .graphicsLayer { rotationZ = chevron },
                )
            }

            // ── Expanded macro detail ──────────────────────────────────────
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically(animationSpec = tween(220)),
                exit = shrinkVertically(animationSpec = tween(180)),
            ) {
                val isEmoji = item.imageUrl != null
                Column(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(CardFill)
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each bar appears only for a positive total. The darker variants pair with
                    // the emoji chip background.
                    if (totProt > 0f) MacroBar("Protein", totProt, tot, if (isEmoji) MacroProteinDark else MacroProtein)
                    if (totCarb > 0f) MacroBar("Carbs",   totCarb, tot, if (isEmoji) MacroCarbsDark else MacroCarbs)
                    if (totFat  > 0f) MacroBar("Fat",     totFat,  tot, if (isEmoji) MacroFatDark  else MacroFat)
                    // Fiber is capped at the total so its bar never exceeds full width, e.g. fiber
                    // 8 with total 5 draws a full bar labelled with 5.
                    if (totFiber > 0f) MacroBar("Fiber",   totFiber.coerceAtMost(tot), tot, if (isEmoji) MacroFiberDark else MacroFiber)
                }
            }
        }
    }
}

@Composable
private fun ResultBadge() {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Teal.copy(alpha = 0.12f))
            .padding(horizontal = 10.dp, vertical = 5.dp),
    ) {
        Text(text = "✓ RESULT", style = AppTypography.badge, color = Teal)
    }
}

@Composable
private fun OriginalPhrase(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Teal.copy(alpha = 0.08f))
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Outlined.Chat,
                contentDescription = null,
                tint = RPrimary,
                modifier = Modifier.size(14.dp),
            )
            Text(
                text = text,
                style = AppTypography.body.copy(fontStyle = FontStyle.Italic),
                color = TextSecondary,
                modifier = Modifier.padding(start = 6.dp),
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Meal type selector (drop-up)
// ─────────────────────────────────────────────────────────────────────────────

private val mealTypes = listOf("BREAKFAST", "LUNCH", "DINNER", "SNACK")

private val RBorderColor = Color(0xFFE2E2E8)

/**
 * Any value other than DINNER or SNACK, including BREAKFAST, LUNCH or an unknown string, gets the
 * sun icon.
 */
@Composable
private fun mealRightIcon(meal: String): ImageVector = when (meal) {
    "DINNER" -> Icons.Outlined.NightlightRound
    "SNACK" -> Icons.Outlined.Icecream
    else -> Icons.Outlined.WbSunny
}
