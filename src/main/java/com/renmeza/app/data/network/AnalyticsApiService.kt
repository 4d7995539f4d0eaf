/*
 * Retrofit declarations for creating, listing, updating and deleting weight entries, plus
 * analytics summary and weight-chart reads. The leading slash makes each path resolve from the
 * host root rather than below the base URL's path.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AnalyticsApiService {

    @POST("/analytics/weight-entries")
    suspend fun createWeightEntry(@Body entry: WeightEntryRequest): WeightEntryResponse

    /**
     * Retrofit drops null query parameters, so leaving both dates null requests entries without a
     * date bound.
     */
    @GET("/analytics/weight-entries")
    suspend fun getWeightEntries(
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null
    ): List<WeightEntryResponse>

    /**
     * The Kotlin defaults of 7 and 90 days apply only when callers omit the argument.
     */
    @GET("/analytics/summary")
    suspend fun getAnalyticsSummary(@Query("days") days: Int = 7): AnalyticsSummaryResponse

    @GET("/analytics/weight-chart")
    suspend fun getWeightChart(@Query("days") days: Int = 90): WeightChartResponse

    @PUT("/analytics/weight-entries/{id}")
    suspend fun updateWeightEntry(
        @Path("id") entryId: Int,
        @Body entry: WeightEntryRequest
    ): WeightEntryResponse

    /**
     * Returns Unit, so any response body is ignored.
     */
    @DELETE("/analytics/weight-entries/{id}")
    suspend fun deleteWeightEntry(@Path("id") entryId: Int)
}
