/*
 * Draws a weight-over-time chart in Compose: measured and estimated weights as one smoothed solid
 * line with markers, a dashed forecast that continues from today, an optional dashed target line,
 * and axis labels. Each point's date string is parsed as an ISO `LocalDate`, and estimated and
 * actual points are merged by day so that an actual entry replaces an estimate on the same date. A
 * date window and a padded weight range are then derived from the inputs. Inside the Canvas,
 * `xForDate` and `yForWeight` map dates and weights to pixels, and `smoothPath` turns each list of
 * points into a curve.
 */
package com.renmeza.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.ChartPoint
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import kotlin.math.floor

private val ChartBlue = Color(0xFF4A9EFF)
/**
 * Indexed by `monthValue - 1`, so entry 0 is January; only the start date's month is ever drawn.
 */
private val monthNames = listOf("янв", "фев", "март", "апр", "май", "июнь", "июль", "авг", "сент", "окт", "нояб", "дек")

@Composable
fun WeightChart(
    actualPoints: List<ChartPoint>,
    estimatedPoints: List<ChartPoint>,
    forecastPoints: List<ChartPoint>,
    targetWeight: Float?,
    days: Int = 7,
    modifier: Modifier = Modifier,
) {
    // Used only to test for emptiness; points whose dates later fail to parse still count here.
    val allWeights = actualPoints + estimatedPoints + forecastPoints

    // With no input points at all, a fixed-height placeholder text replaces the chart and no
    // Canvas is composed.
    if (allWeights.isEmpty()) {
        Box(
            modifier = modifier.fillMaxWidth().height(220.dp),
            contentAlignment = Alignment.Center
        ) {
            Text("Нет данных для графика", color = TextGray)
        }
        return
    }

    val textMeasurer = rememberTextMeasurer()
    val today = LocalDate.now()
    // The window runs from `days - 1` days before today to two days after, leaving room for
    // forecast points on the right.
    val startDate = today.minusDays((days - 1).toLong())
    val endDate = today.plusDays(2)
    // For the default `days` of 7, this gives `startDate` = today-6 and `endDate` = today+2, so
    // `totalDays` = 8. The coercion keeps the value from being zero or negative when `days` is 0
    // or less.
    val totalDays = ChronoUnit.DAYS.between(startDate, endDate).coerceAtLeast(1).toFloat()

    // Build day-by-day points: estimated + actual (estimated first so actual overrides)
    val estDayMap = mutableMapOf<LocalDate, DayPoint>()
    for (p in estimatedPoints) {
        // A date that cannot be parsed makes that point disappear silently rather than throw.
        val d = runCatching { LocalDate.parse(p.date) }.getOrNull()
        if (d != null) estDayMap[d] = DayPoint(d, p.weight, false)
    }
    for (p in actualPoints) {
        val d = runCatching { LocalDate.parse(p.date) }.getOrNull()
        // Because the actual loop runs second, an actual point overwrites an estimated one with
        // the same key.
        if (d != null) estDayMap[d] = DayPoint(d, p.weight, true) // actual wins
    }

    var displayPoints = estDayMap.values.sortedBy { it.date }
    // Ensure today's point exists (carry forward last weight)
    if (today !in estDayMap && displayPoints.isNotEmpty()) {
        // The added today point is drawn with the lighter estimated marker, since `isActual` is
        // false.
        displayPoints = displayPoints + DayPoint(today, displayPoints.last().weight, false)
    }

    val forecastDayPoints = forecastPoints.mapNotNull { p ->
        val d = runCatching { LocalDate.parse(p.date) }.getOrNull()
        if (d != null) DayPoint(d, p.weight, false) else null
    }.sortedBy { it.date }

    // --- Weight range ---
    val displayWeights = displayPoints.map { it.weight } + forecastDayPoints.map { it.weight } + listOfNotNull(targetWeight)
    // The 60/80 fallbacks apply only when every date failed to parse and `targetWeight` is null.
    val minW = displayWeights.minOrNull() ?: 60f
    val maxW = displayWeights.maxOrNull() ?: 80f

    // Dynamic Y-axis padding: at least 0.3kg, scales with data range
    val range = maxW - minW
    // Example: weights 70..70 give range 0, so the padding is clamped up to 0.3. A 10 kg spread
    // would give 3, clamped down to 1.0.
    val yPadding = (range * 0.3f).coerceIn(0.3f, 1.0f)
    val minY = floor(minW - yPadding)
    val maxY = ceil(maxW + yPadding)
    // Continuing the example: `floor(69.7)` = 69 and `ceil(70.3)` = 71, so `yRange` = 2 and the
    // labels read 71.0, 70.5, 70.0, 69.5, 69.0.
    val yRange = (maxY - minY).coerceAtLeast(0.5f)

    // --- Text styles ---
    val labelStyle = TextStyle(color = TextGray, fontSize = 10.sp)
    val targetLabelStyle = TextStyle(color = ChartBlue.copy(alpha = 0.7f), fontSize = 10.sp)

    Box(
        modifier = modifier.fillMaxWidth().height(240.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val yLabelN = 4
            // The label column is as wide as the formatted `maxY` text plus 10 px, so the plot
            // starts right after it.
            val yLabelWidth = textMeasurer.measure("%.1f".format(maxY), labelStyle).size.width + 10f
            // Plot area: 12 px right margin, 28 px reserved at the bottom for date labels, and a
            // 16 px top offset that also appears in `yForWeight` and the clip rectangle.
            val rX = size.width - 12f
            val bY = size.height - 28f
            val gW = rX - yLabelWidth
            val gH = bY - 16f

            fun xForDate(d: LocalDate): Float {
                val dayFromStart = ChronoUnit.DAYS.between(startDate, d)
                // Example with `totalDays` 8: today is day 6 from start, so it lands 6/8 of the
                // way across the plot width.
                return yLabelWidth + gW * (dayFromStart / totalDays)
            }
            // Inverts the axis so `maxY` maps to y=16 and `minY` maps to `bY`.
            fun yForWeight(w: Float) = 16f + gH * (1f - (w - minY) / yRange)

            // --- Y-axis labels and grid ---
            for (i in 0..yLabelN) {
                // The fraction runs 0, 0.25, ... 1 from top to bottom, giving five evenly spaced
                // grid lines.
                val f = i.toFloat() / yLabelN
                val yV = (1f - f) * yRange + minY
                val yLabel = "%.1f".format(yV)
                val yPos = 16f + f * gH
                val yLMeas = textMeasurer.measure(yLabel, labelStyle)
                // The bottom label sits at `bY` and would spill into the date row, so this test
                // skips it; its grid line is still drawn.
                if (yPos + yLMeas.size.height / 2f <= bY - 2f) {
                    drawText(
                        textMeasurer = textMeasurer,
                        text = yLabel,
                        topLeft = Offset(yLabelWidth - yLMeas.size.width - 4f, yPos - yLMeas.size.height / 2f),
                        style = labelStyle
                    )
                }
                drawLine(Color(0xFFEEEEEE), Offset(yLabelWidth, yPos), Offset(rX, yPos), 1f)
            }

            // --- Target line ---
            if (targetWeight != null) {
                val tY = yForWeight(targetWeight)
                // The target is included in the weight range, so this normally passes; the check
                // only guards against drawing outside the plot.
                if (tY in 16f..bY) {
                    drawLine(
                        color = ChartBlue.copy(alpha = 0.4f),
                        start = Offset(yLabelWidth, tY),
                        end = Offset(rX, tY),
                        strokeWidth = 1.5f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 6f))
                    )
                    // `formatWeightLabel` drops the decimal for whole kilograms, so 70f reads "70"
                    // and 70.5f reads "70.5".
                    val targetLabel = "Цель: ${formatWeightLabel(targetWeight)} кг"
                    val tMeas = textMeasurer.measure(targetLabel, targetLabelStyle)
                    drawText(
                        textMeasurer = textMeasurer,
                        text = targetLabel,
                        topLeft = Offset(rX - tMeas.size.width - 4f, tY - tMeas.size.height - 2f),
                        style = targetLabelStyle
                    )
                }
            }

            // --- Chart lines ---
            clipRect(yLabelWidth, 16f, rX, bY) {
                // Everything in this block is clipped to the plot rectangle, so markers exactly at
                // an edge are cut in half.
                if (displayPoints.size >= 2) {
                    val allPoints = displayPoints.map { Offset(xForDate(it.date), yForWeight(it.weight)) }

                    // --- Gradient fill under line ---
                    val gradientPath = Path().apply {
                        // The fill polygon runs down to the baseline at both ends, so the gradient
                        // covers the area under the straight segments, not the smoothed curve.
                        moveTo(allPoints.first().x, bY)
                        for (pt in allPoints) { lineTo(pt.x, pt.y) }
                        lineTo(allPoints.last().x, bY)
                        close()
                    }
                    drawPath(
                        gradientPath,
                        brush = Brush.verticalGradient(
                            colors = listOf(ChartBlue.copy(alpha = 0.18f), Color.Transparent),
                            startY = 16f,
                            endY = bY
                        )
                    )

                    // --- Smooth line ---
                    drawPath(
                        smoothPath(allPoints),
                        ChartBlue,
                        style = Stroke(width = 2.5f, cap = StrokeCap.Round, join = StrokeJoin.Round)
                    )

                    // --- Points ---
                    displayPoints.forEachIndexed { idx, point ->
                        val pt = allPoints[idx]
                        // Actual readings get a larger, fully opaque ring; estimates get a
                        // smaller, half-transparent one.
                        if (point.isActual) {
                            drawCircle(Color.White, 8f, pt)
                            drawCircle(ChartBlue, 6f, pt, style = Stroke(width = 2.5f))
                        } else {
                            // Estimated: white fill + lighter ring
                            drawCircle(Color.White, 6f, pt)
                            drawCircle(ChartBlue.copy(alpha = 0.5f), 4f, pt, style = Stroke(width = 2f))
                        }
                    }
                } else if (displayPoints.size == 1) {
                    // A single point gets no line or fill, only the actual-style marker, whatever
                    // its `isActual` flag says.
                    val pt = Offset(xForDate(displayPoints[0].date), yForWeight(displayPoints[0].weight))
                    drawCircle(Color.White, 8f, pt)
                    drawCircle(ChartBlue, 6f, pt, style = Stroke(width = 2.5f))
                }

                // --- Forecast line ---
                val lastDisplay = displayPoints.lastOrNull()
                if (forecastDayPoints.isNotEmpty() && lastDisplay != null) {
                    // The forecast starts at today's x position but at the last display point's
                    // weight, which joins it to the carried-forward today point when one was
                    // added.
                    val anchorPt = Offset(xForDate(today), yForWeight(lastDisplay.weight))
                    val forecastCoords = forecastDayPoints.map { Offset(xForDate(it.date), yForWeight(it.weight)) }
                    val fPts = listOf(anchorPt) + forecastCoords

                    drawPath(
                        smoothPath(fPts),
                        ChartBlue.copy(alpha = 0.55f),
                        style = Stroke(
                            width = 2.5f,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 7f))
                        )
                    )
                    // Only the forecast's own points get markers; the anchor already has the
                    // display marker.
                    forecastCoords.forEach { pt ->
                        drawCircle(Color.White, 6f, pt)
                        drawCircle(ChartBlue.copy(alpha = 0.4f), 4f, pt, style = Stroke(width = 2f))
                    }
                }
            }

            // --- X-axis labels ---
            val xDays = if (days <= 7) {
                // Show each day
                (0 until days + 2).map { startDate.plusDays(it.toLong()) }
            } else {
                // Show 6 evenly spaced dates
                (0 until 6).map { startDate.plusDays((it * totalDays / 5).toLong()) }
            }
            val currentMonth = startDate.monthValue
            // The month name goes at the far left under the label column, not at a date position.
            drawText(textMeasurer, monthNames[currentMonth - 1], topLeft = Offset(0f, bY + 6f), style = labelStyle)
            xDays.forEach { d ->
                val x = xForDate(d)
                if (x >= yLabelWidth && x <= rX) {
                    val numStr = "${d.dayOfMonth}"
                    val nW = textMeasurer.measure(numStr, labelStyle).size.width
                    // The start date's label is centred on `yLabelWidth` and is usually skipped
                    // here, since half its width reaches more than 4 px into the label column.
                    if (x - nW / 2f >= yLabelWidth - 4f) {
                        drawText(textMeasurer, numStr, topLeft = Offset(x - nW / 2f, bY + 6f), style = labelStyle)
                    }
                }
            }
        }
    }
}

/**
 * Builds a Catmull-Rom spline as cubic Béziers, with each control point offset by one sixth of the
 * neighbouring chord. Two points are joined by a straight line.
 */
private fun smoothPath(pts: List<Offset>): Path = Path().apply {
    if (pts.isEmpty()) return@apply
    moveTo(pts[0].x, pts[0].y)
    if (pts.size == 1) return@apply
    if (pts.size == 2) { lineTo(pts[1].x, pts[1].y); return@apply }
    val n = pts.size - 1
    for (k in 0 until n) {
        // At the ends the missing neighbour is clamped to the endpoint itself. Example for
        // (0,0),(6,6),(12,0): the first segment gets control points (1,1) and (4,6).
        val p0 = pts[(k - 1).coerceAtLeast(0)]
        val p1 = pts[k]
        val p2 = pts[k + 1]
        val p3 = pts[(k + 2).coerceAtMost(pts.size - 1)]
        cubicTo(
            p1.x + (p2.x - p0.x) / 6f, p1.y + (p2.y - p0.y) / 6f,
            p2.x - (p3.x - p1.x) / 6f, p2.y - (p3.y - p1.y) / 6f,
            p2.x, p2.y
        )
    }
}

/**
 * `"%.1f".format` uses the default locale, so the decimal separator follows the device settings.
 */
private fun formatWeightLabel(value: Float): String =
    if (value % 1 == 0f) "${value.toInt()}" else "%.1f".format(value)
