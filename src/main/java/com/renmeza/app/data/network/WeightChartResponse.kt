/*
 * Parses weight chart data: three ChartPoint series for actual, estimated and forecast values,
 * plus summary figures for start weight, current weight, change and progress percent.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only targetWeight and targetDate are nullable, so a chart with no goal still parses; every other
 * key must be present and non-null.
 */
@JsonClass(generateAdapter = true)
data class WeightChartResponse(
    @Json(name = "actual_points") val actualPoints: List<ChartPoint>,
    @Json(name = "estimated_points") val estimatedPoints: List<ChartPoint>,
    @Json(name = "forecast_points") val forecastPoints: List<ChartPoint>,
    @Json(name = "target_weight") val targetWeight: Float?,
    @Json(name = "target_date") val targetDate: String?,
    @Json(name = "start_weight") val startWeight: Float,
    @Json(name = "current_weight") val currentWeight: Float,
    @Json(name = "weight_change") val weightChange: Float,
    @Json(name = "progress_percent") val progressPercent: Float,
)
