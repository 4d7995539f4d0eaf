/*
 * Draws the day's calorie ring with a water button in its centre and three macro progress bars
 * below it. All numbers arrive as parameters, and eaten, remaining and limit calories are shown as
 * given. The ring's fill comes from eatenKcal / dailyKcalLimit, and its colour comes from the sign
 * of remainingKcal. The water button reports its on-screen centre and radius in root coordinates
 * each time it is positioned, so a caller can place an overlay over it. KcalLine and MacroBar are
 * private helpers for the left-hand figures and the bars.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.geometry.Offset

/** Съеденные белки, жиры и углеводы за день и их дневные нормы. */
data class BJUProgress(
    val protein: Float = 0f,
    val proteinTarget: Int = 0,
    val fat: Float = 0f,
    val fatTarget: Int = 0,
    val carbs: Float = 0f,
    val carbsTarget: Int = 0,
)

private val RingTrack = Color(0xFFEDEFF3)
private val RingKcal = Color(0xFFF29A48)
private val RingOver = Color(0xFFE5533D)
private val WaterBlue = Color(0xFF4A90D9)
private val WaterBg = Color(0xFFE6F0FB)

/**
 * Кольцо калорий дня. Центр кольца — кнопка воды: нажатие добавляет стакан (onAddWater), а её
 * центр и радиус в координатах корня уходят в onWaterButtonPositioned для подсказки. Под кольцом —
 * прогресс БЖУ.
 */
@Composable
fun NutritionRing(
    bjuProgress: BJUProgress,
    eatenKcal: Int,
    remainingKcal: Int,
    dailyKcalLimit: Int,
    waterMl: Int,
    waterNormMl: Int,
    onAddWater: () -> Unit,
    onWaterButtonPositioned: (Offset, Float) -> Unit,
) {
    /**
     * A zero or negative limit gives an empty ring instead of a division by zero. Otherwise the
     * fraction is eaten over limit, so 1500 of 2000 kcal gives 0.75.
     */
    val kcalFraction = if (dailyKcalLimit > 0) eatenKcal.toFloat() / dailyKcalLimit else 0f
    /**
     * The fraction is clamped before animating, so overeating draws at most a full circle. Changes
     * animate over 600 ms instead of jumping.
     */
    val sweep by animateFloatAsState(kcalFraction.coerceIn(0f, 1f), tween(600), label = "kcalSweep")
    /**
     * Water uses the same guard and clamp: 750 of 2000 ml fills 0.375 of the button, and 2500 ml
     * fills it completely.
     */
    val waterFraction = if (waterNormMl > 0) (waterMl.toFloat() / waterNormMl).coerceIn(0f, 1f) else 0f
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(Color.White).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                KcalLine("Съедено", "$eatenKcal ккал")
                Spacer(Modifier.height(12.dp))
                // A negative remainder is shown as an overage with its sign removed, so -250
                // prints "Перебор 250 ккал".
                if (remainingKcal >= 0) {
                    KcalLine("Осталось", "$remainingKcal ккал")
                } else {
                    KcalLine("Перебор", "${-remainingKcal} ккал", RingOver)
                }
                Spacer(Modifier.height(12.dp))
                KcalLine("Норма", "$dailyKcalLimit ккал")
            }
            Box(Modifier.size(170.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize()) {
                    val stroke = 14.dp.toPx()
                    // The full track is drawn first so that the progress arc lands on top of it.
                    drawArc(RingTrack, 0f, 360f, false, style = Stroke(stroke))
                    // Progress starts at -90°, the top of the circle, because drawArc measures
                    // angles from 3 o'clock, and it runs clockwise by sweep. Its colour follows
                    // remainingKcal and not the fraction, so any negative remainder switches the
                    // arc to RingOver.
                    drawArc(
                        if (remainingKcal < 0) RingOver else RingKcal,
                        -90f,
                        360f * sweep,
                        false,
                        style = Stroke(stroke, cap = StrokeCap.Round),
                    )
                }
                // Кнопка воды: заливка показывает долю выпитого от нормы.
                Box(
                    Modifier
                        .size(104.dp)
                        .onGloballyPositioned { coords ->
                            val rect = coords.boundsInRoot()
                            // The centre is that of the 104 dp box and the radius is half its
                            // width, so a box 312 px wide gives a radius of 156 px. This runs
                            // again whenever the box's position changes.
                            onWaterButtonPositioned(rect.center, rect.width / 2f)
                        }
                        .clip(CircleShape)
                        .background(WaterBg)
                        .clickable(onClick = onAddWater)
                        .semantics { contentDescription = "Добавить стакан воды" },
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // The parent aligns children to BottomCenter, so this fill grows up from the
                    // bottom to waterFraction of the height. The parent's clip cuts it to the
                    // circle, and the text column after it is drawn on top.
                    Box(Modifier.fillMaxWidth().fillMaxHeight(waterFraction).background(WaterBlue.copy(alpha = 0.35f)))
                    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("💧", fontSize = 18.sp)
                        Text("$waterMl", color = WaterBlue, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text("из $waterNormMl мл", color = WaterBlue, fontSize = 11.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Each bar gets an equal third of the width left after the 12 dp gaps.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            MacroBar("Белки", bjuProgress.protein, bjuProgress.proteinTarget, MealColors.Protein, Modifier.weight(1f))
            MacroBar("Жиры", bjuProgress.fat, bjuProgress.fatTarget, MealColors.Fat, Modifier.weight(1f))
            MacroBar("Углеводы", bjuProgress.carbs, bjuProgress.carbsTarget, MealColors.Carbs, Modifier.weight(1f))
        }
    }
}

/**
 * Emits two Texts without a container of its own, so they stack only because the caller's Column
 * places them.
 */
@Composable
private fun KcalLine(label: String, value: String, valueColor: Color = MealColors.Ink) {
    Text(label, color = MealColors.SubGray, fontSize = 12.sp)
    Text(value, color = valueColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun MacroBar(label: String, value: Float, target: Int, color: Color, modifier: Modifier) {
    // A target of 0 or less shows an empty bar. Otherwise the bar is clamped to full, so 130 g of
    // a 100 g target fills it.
    val fraction = if (target > 0) (value / target).coerceIn(0f, 1f) else 0f
    Column(modifier) {
        Text(label, color = MealColors.SubGray, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(6.dp).clip(CircleShape).background(RingTrack)) {
            Box(Modifier.fillMaxWidth(fraction).fillMaxHeight().clip(CircleShape).background(color))
        }
        Spacer(Modifier.height(4.dp))
        // The text is not clamped, so the same case reads "130 / 100 г"; the value is rounded to
        // whole grams.
        Text("${"%.0f".format(value)} / $target г", color = MealColors.Ink, fontSize = 12.sp)
    }
}
