/*
 * Hilt module that builds the app's single Room database under KaliDatabase.DATABASE_NAME and
 * provides its DiaryDao from that same instance, so every DAO user reads and writes one shared
 * database.
 */
package com.renmeza.app.data.local

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Without registered migrations, a version change makes Room drop and recreate the tables,
     * which discards the stored diary rows.
     */
    @Provides
    @Singleton
    fun provideKaliDatabase(@ApplicationContext context: Context): KaliDatabase =
        Room.databaseBuilder(context, KaliDatabase::class.java, KaliDatabase.DATABASE_NAME)
            .fallbackToDestructiveMigration()
            .build()

    /**
     * The DAO is taken from the singleton database rather than built separately.
     */
    @Provides
    @Singleton
    fun provideDiaryDao(database: KaliDatabase): DiaryDao = database.diaryDao()
}
