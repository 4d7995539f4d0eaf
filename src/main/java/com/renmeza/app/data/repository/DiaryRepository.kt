/*
 * Gives callers one place for diary and water data. Network methods pass straight through to the
 * diary API, and cache methods go through the DAO. Entries made offline are stored unsynced under
 * a temporary negative id. Edits and removals are only flagged with markEntryUnsynced and
 * markEntryPendingDelete. A sync step then reads getUnsyncedEntries and getPendingDeletes, pushes
 * them, and removes rows with hardDeleteLocalEntry.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.local.DiaryDao
import com.renmeza.app.data.local.DiaryEntity
import com.renmeza.app.data.network.DayResponse
import com.renmeza.app.data.network.DiaryApiService
import com.renmeza.app.data.network.DiaryEntryBatchRequest
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.DiaryEntryResponse
import com.renmeza.app.data.network.DiaryEntryUpdateRequest
import com.renmeza.app.data.network.RangeSummaryResponse
import com.renmeza.app.data.network.SuggestionsResponse
import com.renmeza.app.data.network.WaterDayResponse
import com.renmeza.app.data.network.WaterEntryCreateRequest
import com.renmeza.app.data.network.WaterEntryResponse
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class DiaryRepository @Inject constructor(
    private val api: DiaryApiService,
    private val diaryDao: DiaryDao
) {
    // Network operations
    suspend fun getDay(date: String): DayResponse = api.getDay(date)

    suspend fun getRangeSummary(fromDate: String, toDate: String): RangeSummaryResponse =
        api.getRangeSummary(fromDate, toDate)

    suspend fun addEntry(request: DiaryEntryCreateRequest): DiaryEntryResponse =
        api.addEntry(request)

    suspend fun addEntriesBatch(requests: DiaryEntryBatchRequest): List<DiaryEntryResponse> =
        api.addEntriesBatch(requests)

    suspend fun updateEntry(id: Int, request: DiaryEntryUpdateRequest): DiaryEntryResponse =
        api.updateEntry(id, request)

    suspend fun deleteEntry(id: Int) = api.deleteEntry(id)

    suspend fun getSuggestions(date: String): SuggestionsResponse =
        api.getSuggestions(date)

    // Water
    suspend fun getWaterDay(date: String): WaterDayResponse = api.getWaterDay(date)

    suspend fun addWater(request: WaterEntryCreateRequest): WaterEntryResponse =
        api.addWater(request)

    // Local cache operations
    fun getDiaryEntriesFlow(date: String): Flow<List<DiaryEntity>> =
        diaryDao.getAllByDate(date)

    suspend fun insertLocalEntry(entry: DiaryEntity) = diaryDao.insert(entry)

    suspend fun updateLocalEntry(entry: DiaryEntity) = diaryDao.update(entry)

    /**
     * Keeps an entry made without a connection as an unsynced row under a temporary negative id;
     * SyncWorker uploads it later to its date (today when the request has none).
     */
    suspend fun addEntryOffline(request: DiaryEntryCreateRequest) {
        // The remainder of the current millis by Int.MAX_VALUE always fits in an Int before
        // negation. For example, 1,700,000,000,000 % 2,147,483,647 = 1,340,435,223, which gives id
        // -1340435223.
        val localId = -(System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        // A missing request date falls back to the device's current local date. createdAt is local
        // date-time with no zone offset.
        diaryDao.insert(
            DiaryEntity(
                id = localId,
                dishName = request.dishName,
                calories = request.calories,
                protein = request.protein,
                fat = request.fat,
                carbs = request.carbs,
                portionGrams = request.portionGrams,
                mealType = request.mealType,
                date = request.date ?: LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE),
                createdAt = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                synced = false
            )
        )
    }

    /**
     * Flags the row rather than deleting it, so getPendingDeletes can still report it until a sync
     * calls hardDeleteLocalEntry.
     */
    suspend fun markEntryPendingDelete(id: Int) = diaryDao.markPendingDelete(id)

    /**
     * Used after a local edit so the row appears again in getUnsyncedEntries.
     */
    suspend fun markEntryUnsynced(id: Int) = diaryDao.markUnsynced(id)

    suspend fun getLocalEntry(id: Int): DiaryEntity? = diaryDao.getById(id)

    suspend fun getUnsyncedEntries(): List<DiaryEntity> = diaryDao.getUnsynced()

    suspend fun getPendingDeletes(): List<DiaryEntity> = diaryDao.getPendingDeletes()

    /**
     * Removes the row for good, unlike markEntryPendingDelete.
     */
    suspend fun hardDeleteLocalEntry(id: Int) = diaryDao.hardDelete(id)
}
