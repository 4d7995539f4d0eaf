/*
 * Retrofit suspend endpoints for the food diary cover several tasks. They read a day, add entries
 * singly or in a batch, update and delete entries, fetch range summaries and suggestions, and read
 * or log water. Dates travel as strings in the path or query, and entry ids as integers in the
 * path.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DiaryApiService {

    @GET("diary/{date}")
    suspend fun getDay(@Path("date") date: String): DayResponse

    @POST("diary/entry")
    suspend fun addEntry(@Body request: DiaryEntryCreateRequest): DiaryEntryResponse

    /** Log multiple foods in one request. */
    @POST("diary/entry/batch")
    suspend fun addEntriesBatch(@Body requests: DiaryEntryBatchRequest): List<DiaryEntryResponse>

    @PUT("diary/entry/{id}")
    suspend fun updateEntry(@Path("id") entryId: Int, @Body request: DiaryEntryUpdateRequest): DiaryEntryResponse

    /**
     * Nothing is read from the response body, so a failed deletion shows up only as a thrown
     * exception.
     */
    @DELETE("diary/entry/{id}")
    suspend fun deleteEntry(@Path("id") entryId: Int)

    @GET("diary/range/summary")
    suspend fun getRangeSummary(
        @Query("from_date") fromDate: String,
        @Query("to_date")   toDate:   String,
    ): RangeSummaryResponse

    @GET("diary/suggestions/{date}")
    suspend fun getSuggestions(@Path("date") date: String): SuggestionsResponse

    @GET("diary/water/{date}")
    suspend fun getWaterDay(@Path("date") date: String): WaterDayResponse

    @POST("diary/water")
    suspend fun addWater(@Body request: WaterEntryCreateRequest): WaterEntryResponse
}
