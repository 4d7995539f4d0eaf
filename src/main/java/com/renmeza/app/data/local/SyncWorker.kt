/*
 * Background worker, built through Hilt assisted injection, that pushes local diary changes to the
 * server. It sends queued deletions first, then uploads unsynced rows. Each local flag changes
 * only after its own call succeeds, and a failing entry is skipped so that the others still go
 * through.
 */
package com.renmeza.app.data.local

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.renmeza.app.data.network.DiaryApiService
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val diaryDao: DiaryDao,
    private val api: DiaryApiService
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            // Deletes run first, so rows hard-deleted here are already gone when the unsynced
            // query runs.
            syncPendingDeletes()
            syncUnsyncedEntries()
            Result.success()
        } catch (e: Exception) {
            // Only exceptions that escape the per-entry catches, such as a failing DAO read, reach
            // this point and make WorkManager reschedule the run.
            Result.retry()
        }
    }

    private suspend fun syncPendingDeletes() {
        val pending = diaryDao.getPendingDeletes()
        for (local in pending) {
            try {
                api.deleteEntry(local.id)
                // Runs only if deleteEntry returned without throwing, so a failed remote delete
                // keeps the local row pending.
                diaryDao.hardDelete(local.id)
            } catch (e: Exception) {
                // Failed entries stay pending and are retried on the next run
            }
        }
    }

    private suspend fun syncUnsyncedEntries() {
        val unsynced = diaryDao.getUnsynced()
        for (local in unsynced) {
            try {
                val response = api.addEntry(
                    DiaryEntryCreateRequest(
                        dishName = local.dishName,
                        calories = local.calories,
                        protein = local.protein,
                        fat = local.fat,
                        carbs = local.carbs,
                        portionGrams = local.portionGrams,
                        mealType = local.mealType,
                        date = local.date
                    )
                )
                // A response id of 0 counts as not created, so the row stays unsynced and is sent
                // again on the next run.
                if (response.id != 0) {
                    diaryDao.markSynced(local.id)
                }
            } catch (e: Exception) {
                // Failed entries stay unsynced and are retried on the next run
            }
        }
    }
}
