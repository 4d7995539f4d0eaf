/*
 * Room row for one diary entry. Its defaults mark a row as already synced and not pending deletion
 * unless the caller sets the flags.
 */
package com.renmeza.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "diary_entries")
data class DiaryEntity(
    @PrimaryKey val id: Int,
    val dishName: String,
    val calories: Int,
    val protein: Float,
    val fat: Float,
    val carbs: Float,
    val portionGrams: Float?,
    val mealType: String,
    val date: String,
    val createdAt: String,
    val synced: Boolean = true,
    val pendingDelete: Boolean = false
)
