/*
 * Room database with the diary_entries table at schema version 2, exposing DiaryDao; schema export
 * is off.
 */
package com.renmeza.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DiaryEntity::class], version = 2, exportSchema = false)
abstract class KaliDatabase : RoomDatabase() {
    abstract fun diaryDao(): DiaryDao
    companion object {
        const val DATABASE_NAME = "kali_database"
    }
}
