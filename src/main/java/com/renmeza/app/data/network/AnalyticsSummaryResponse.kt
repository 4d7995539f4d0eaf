/*
 * Moshi response that bundles the weight chart, weekly goal, streak and plan comparison with entry
 * totals.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only lastEntryDate is nullable, so it alone may be null or absent; all other keys are required.
 */
@JsonClass(generateAdapter = true)
data class AnalyticsSummaryResponse(
    val chart: WeightChartResponse,
    @param:Json(name = "weekly_goal") val weeklyGoal: WeeklyGoalResponse,
    val streak: StreakResponse,
    @param:Json(name = "plan_comparison") val planComparison: PlanComparisonResponse,
    @param:Json(name = "total_entries") val totalEntries: Int,
    @param:Json(name = "last_entry_date") val lastEntryDate: String?
)
