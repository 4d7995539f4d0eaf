package com.renmeza.app.data.repository

import com.renmeza.app.data.network.PlanCalculationRequest
import com.renmeza.app.data.network.PlanResponse
import com.renmeza.app.data.network.ProfileResponse
import com.renmeza.app.data.network.ProfileUpdateRequest
import com.renmeza.app.data.network.UserApiService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's profile and plan. Exceptions from each call reach the caller unchanged.
 */
@Singleton
class UserRepository @Inject constructor(
    private val api: UserApiService
) {
    suspend fun getProfile(): ProfileResponse = api.getProfile()

    suspend fun updateProfile(request: ProfileUpdateRequest): ProfileResponse = api.updateProfile(request)

    suspend fun calculatePlan(request: PlanCalculationRequest): PlanResponse = api.calculatePlan(request)
}
