/*
 * Tests the diary DAO's offline queue against an in-memory Room database. An entry inserted with
 * synced = false stays in getUnsynced until markSynced. An entry passed to markPendingDelete stays
 * in getPendingDeletes until hardDelete removes the row. The database is built per test instance
 * and closed after each test.
 */
package com.renmeza.app.data.local

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiaryDaoTest {
    /**
     * allowMainThreadQueries stops Room from refusing the DAO calls that runBlocking makes on the
     * test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), KaliDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.diaryDao()

    @After fun close() = db.close()

    /**
     * Calories scale with the id (id 2 gives 200). Only rows built with synced = false are queued.
     */
    private fun entry(id: Int, synced: Boolean = true) = DiaryEntity(
        id = id, dishName = "Dish $id", calories = 100 * id, protein = 1f, fat = 2f, carbs = 3f,
        portionGrams = 150f, mealType = "lunch", date = "2026-12-15", createdAt = "2026-12-15T12:00:00", synced = synced,
    )

    @Test fun offlineEntriesAreQueuedUntilSyncedOrDeleted() = runBlocking {
        dao.insert(entry(1, synced = false))
        dao.insert(entry(2))
        // getUnsynced still lists id 1 once afterwards, and getById returns 450, so an insert with
        // an existing id must replace that row.
        dao.insert(entry(1, synced = false).copy(calories = 450)) // same id replaces the row
        assertEquals(listOf(1), dao.getUnsynced().map { it.id })
        assertEquals(450, dao.getById(1)!!.calories)

        dao.markSynced(1)
        assertEquals(emptyList<Int>(), dao.getUnsynced().map { it.id })

        dao.markPendingDelete(2)
        assertEquals(listOf(2), dao.getPendingDeletes().map { it.id })
        dao.hardDelete(2)
        assertNull(dao.getById(2))
        assertEquals(emptyList<Int>(), dao.getPendingDeletes().map { it.id })
    }
}
