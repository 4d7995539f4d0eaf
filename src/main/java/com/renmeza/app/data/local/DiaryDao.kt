/*
 * Room data access for the diary_entries table. It provides writes, a per-date read that updates
 * as the table changes, and flag queries for offline sync. Rows with synced = 0 wait to be
 * uploaded, and rows with pendingDelete = 1 wait for a remote delete. SyncWorker reads both queues
 * and then calls markSynced or hardDelete.
 */
package com.renmeza.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {

    /**
     * A row with an existing id is replaced as a whole, flags included, rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: DiaryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entries: List<DiaryEntity>)

    @Update
    suspend fun update(entry: DiaryEntity)

    @Delete
    suspend fun delete(entry: DiaryEntity)

    /**
     * Matches the date string exactly and does not filter out rows with pendingDelete set; the
     * Flow re-emits after each change to the table.
     */
    @Query("SELECT * FROM diary_entries WHERE date = :date")
    fun getAllByDate(date: String): Flow<List<DiaryEntity>>

    /**
     * Room stores the Boolean flag as 0 or 1, so these literals match false and true.
     */
    @Query("SELECT * FROM diary_entries WHERE synced = 0")
    suspend fun getUnsynced(): List<DiaryEntity>

    @Query("SELECT * FROM diary_entries WHERE pendingDelete = 1")
    suspend fun getPendingDeletes(): List<DiaryEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM diary_entries WHERE id = :id")
    suspend fun getById(id: Int): DiaryEntity?

    @Query("UPDATE diary_entries SET synced = 1 WHERE id = :id")
    suspend fun markSynced(id: Int)

    /**
     * Puts the row back into the upload queue read by getUnsynced.
     */
    @Query("UPDATE diary_entries SET synced = 0 WHERE id = :id")
    suspend fun markUnsynced(id: Int)

    /**
     * Only sets the flag; the row stays in the table until hardDelete removes it.
     */
    @Query("UPDATE diary_entries SET pendingDelete = 1 WHERE id = :id")
    suspend fun markPendingDelete(id: Int)

    /**
     * Removes the row whatever its flags are, and does nothing if the id is absent.
     */
    @Query("DELETE FROM diary_entries WHERE id = :id")
    suspend fun hardDelete(id: Int)
}
