/*
 * Every method wraps one AnalyticsApiService call in runCatching, so any exception thrown by the
 * call reaches callers as a failed Result rather than being thrown. A single injected instance
 * holds no state beyond the service, and its methods can be called in any order.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.network.AnalyticsApiService
import com.renmeza.app.data.network.AnalyticsSummaryResponse
import com.renmeza.app.data.network.WeightChartResponse
import com.renmeza.app.data.network.WeightEntryRequest
import com.renmeza.app.data.network.WeightEntryResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsRepository @Inject constructor(
    private val apiService: AnalyticsApiService,
) {
    /**
     * Null start or end dates are handed to the service as given.
     */
    suspend fun getWeightEntries(startDate: String? = null, endDate: String? = null): Result<List<WeightEntryResponse>> =
        runCatching { apiService.getWeightEntries(startDate, endDate) }

    suspend fun createWeightEntry(entry: WeightEntryRequest): Result<WeightEntryResponse> =
        runCatching { apiService.createWeightEntry(entry) }

    suspend fun updateWeightEntry(id: Int, entry: WeightEntryRequest): Result<WeightEntryResponse> =
        runCatching { apiService.updateWeightEntry(id, entry) }

    suspend fun deleteWeightEntry(id: Int): Result<Unit> =
        runCatching { apiService.deleteWeightEntry(id) }

    /**
     * Defaults to 90 days of chart data when the caller gives no count, while the summary below
     * defaults to 7 days.
     */
    suspend fun getWeightChart(days: Int = 90): Result<WeightChartResponse> =
        runCatching { apiService.getWeightChart(days) }

    suspend fun getAnalyticsSummary(days: Int = 7): Result<AnalyticsSummaryResponse> =
        runCatching { apiService.getAnalyticsSummary(days) }
}
