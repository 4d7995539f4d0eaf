/*
 * Sends the answers collected during onboarding to the server as a profile update through
 * UserRepository, passes registration and login straight to AuthRepository, and stores a local
 * completion flag in DataStore. saveProfile maps enum choices to lowercase API strings, sends the
 * first chosen diet as the diet type, and folds extra diets, barriers, reasons and the birthday
 * into one text description. The completion flag is independent of the upload: nothing here sets
 * it after saveProfile, so callers choose the order.
 */
package com.renmeza.app.data.repository

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.renmeza.app.data.network.ProfileUpdateRequest
import com.renmeza.app.data.network.TokenResponse
import com.renmeza.app.ui.onboarding.Activity
import com.renmeza.app.ui.onboarding.Gender
import com.renmeza.app.ui.onboarding.Goal
import com.renmeza.app.ui.onboarding.OnboardingState
import com.renmeza.app.ui.onboarding.Pace
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import retrofit2.HttpException

@Singleton
class OnboardingRepository @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val dataStore: DataStore<Preferences>
) {
    /**
     * Both flag methods use this key; changing its name would leave earlier saved values unread,
     * so the flag would read as false.
     */
    private val onboardingCompletedKey = booleanPreferencesKey("onboarding_completed")

    suspend fun register(email: String, password: String): TokenResponse {
        return authRepository.register(email, password)
    }

    suspend fun login(email: String, password: String): TokenResponse {
        return authRepository.login(email, password)
    }

    /**
     * Failures are logged and rethrown, so callers must handle them; an HTTP failure reaches them
     * as a RuntimeException carrying the status code, with the HttpException as its cause.
     */
    suspend fun saveProfile(state: OnboardingState) {
        val goal = mapGoal(state.goal)
        val gender = mapGender(state.gender)
        val pace = mapPace(state.pace)
        val activity = mapActivity(state.activity)

        // Only the first selected diet is sent as the diet type; the rest go into the description
        val diet = state.diet.firstOrNull()?.let { mapDietName(it) }

        val customDesc = buildCustomDescription(state)

        val request = ProfileUpdateRequest(
            goal = goal,
            gender = gender,
            age = state.age,
            height = state.heightCm.toFloat(),
            weight = state.weightKg.toFloat(),
            targetWeight = state.targetWeightKg,
            pace = pace,
            activityLevel = activity,
            dietType = diet,
            dietCustomDescription = customDesc
        )
        try {
            userRepository.updateProfile(request)
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Log.e("OnboardingRepo", "saveProfile HTTP error: ${e.code()} body=$errorBody", e)
            // The Exception branch below does not catch this throw, because catch clauses only
            // cover the try block.
            throw RuntimeException("Ошибка сервера: ${e.code()}", e)
        } catch (e: Exception) {
            Log.e("OnboardingRepo", "saveProfile error: ${e::class.simpleName} - ${e.message}", e)
            throw e
        }
    }

    suspend fun setOnboardingCompleted(completed: Boolean) {
        dataStore.edit { prefs ->
            prefs[onboardingCompletedKey] = completed
        }
    }

    /**
     * Takes only the first value from the DataStore flow, so this is a one-time snapshot; a key
     * never written yields false.
     */
    suspend fun isOnboardingCompleted(): Boolean {
        return dataStore.data.map { prefs ->
            prefs[onboardingCompletedKey] ?: false
        }.first()
    }

    private fun mapGoal(goal: Goal): String {
        return when (goal) {
            Goal.LOSE -> "lose"
            Goal.GAIN -> "gain"
            Goal.MAINTAIN -> "maintain"
        }
    }

    /**
     * Gender and activity may be null and then map to null, while goal and pace are non-null and
     * always yield a string; UNSPECIFIED is sent as "other".
     */
    private fun mapGender(gender: Gender?): String? {
        return when (gender) {
            Gender.MALE -> "male"
            Gender.FEMALE -> "female"
            Gender.UNSPECIFIED -> "other"
            null -> null
        }
    }

    private fun mapActivity(activity: Activity?): String? {
        return when (activity) {
            Activity.SEDENTARY -> "sedentary"
            Activity.LIGHT -> "light"
            Activity.MODERATE -> "moderate"
            Activity.ACTIVE -> "active"
            null -> null
        }
    }

    private fun mapPace(pace: Pace): String {
        return when (pace) {
            Pace.SLOW -> "slow"
            Pace.MODERATE -> "moderate"
            Pace.FAST -> "fast"
        }
    }

    /**
     * Diet names not in this list fall back to "regular", so a renamed option in the UI silently
     * becomes the regular diet.
     */
    private fun mapDietName(diet: String): String {
        return when (diet) {
            "Обычное" -> "regular"
            "Кето" -> "keto"
            "Вегетарианство" -> "vegetarian"
            "Веганство" -> "vegan"
            "Без лактозы" -> "lactose_free"
            "Без глютена" -> "gluten_free"
            else -> "regular"
        }
    }

    /**
     * Returns null when no section applies, otherwise joins sections with "; ". For example, two
     * chosen diets, no barriers and one reason give the extra-diets section holding only the
     * second diet, then the reasons section.
     */
    private fun buildCustomDescription(state: OnboardingState): String? {
        val parts = mutableListOf<String>()

        val extraDiets = state.diet.drop(1)
        if (extraDiets.isNotEmpty()) {
            parts.add("Питание: ${extraDiets.joinToString(", ")}")
        }

        if (state.barriers.isNotEmpty()) {
            parts.add("Барьеры: ${state.barriers.joinToString(", ")}")
        }

        if (state.reasons.isNotEmpty()) {
            parts.add("Мотивы: ${state.reasons.joinToString(", ")}")
        }

        // Added only when the day is positive and the month is in 1..12; day 5 and month 3 print
        // as 5.3 followed by the year, without zero padding.
        if (state.birthDay > 0 && state.birthMonth in 1..12) {
            parts.add("ДР: ${state.birthDay}.${state.birthMonth}.${state.birthYear}")
        }

        return if (parts.isEmpty()) null else parts.joinToString("; ")
    }
}
