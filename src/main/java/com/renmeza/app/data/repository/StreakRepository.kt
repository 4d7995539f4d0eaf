package com.renmeza.app.data.repository

import com.renmeza.app.data.network.StreakApiService
import com.renmeza.app.data.network.StreakHistoryResponse
import com.renmeza.app.data.network.StreakRepairResponse
import com.renmeza.app.data.network.StreakStateResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Streak state, history and repair.
 * Every call goes straight to [StreakApiService]; any thrown error is wrapped in a failed [Result].
 */
@Singleton
class StreakRepository @Inject constructor(
    private val api: StreakApiService,
) {
    suspend fun getState(): Result<StreakStateResponse> = runCatching { api.getState() }

    /**
     * With no argument 90 days are requested. The value goes to the API unchecked, so zero or
     * negative counts are sent as given.
     */
    suspend fun getHistory(days: Int = 90): Result<StreakHistoryResponse> = runCatching { api.getHistory(days) }

    suspend fun repair(): Result<StreakRepairResponse> = runCatching { api.repair() }
}
