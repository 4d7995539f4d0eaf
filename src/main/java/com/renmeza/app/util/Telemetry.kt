/*
 * Turns typed app events into named analytics events, each sent to both Firebase Analytics and
 * AppMetrica. Every public event method builds a flat parameter map and hands it to the private
 * log. That method converts the values into a Firebase bundle and reports the same map to
 * AppMetrica. Booleans become 1L or 0L and counts are widened to Long, so both backends get
 * numbers. Each backend call is wrapped on its own, so a failure in one neither throws from log
 * nor stops the other. Non-fatal errors and breadcrumbs go to Crashlytics instead.
 */
package com.renmeza.app.util

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import io.appmetrica.analytics.AppMetrica
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Telemetry @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * Obtained once from the application context and reused for every event this singleton logs.
     */
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * The lowercase value strings, not the enum names, are what gets sent as the source parameter
     * of food_recognized.
     */
    enum class RecognitionSource(val value: String) {
        PHOTO("photo"),
        BARCODE("barcode"),
        VOICE("voice"),
        TEXT("text"),
        RECIPE("recipe"),
    }

    /**
     * itemsCount defaults to 0, so a failed recognition can leave it out; success goes out as 1 or
     * 0 rather than a boolean.
     */
    fun foodRecognized(source: RecognitionSource, success: Boolean, itemsCount: Int = 0) {
        log(
            "food_recognized",
            mapOf(
                "source" to source.value,
                "success" to if (success) 1L else 0L,
                "items_count" to itemsCount.toLong(),
            ),
        )
    }

    fun diaryEntryAdded(mealType: String, source: String) {
        log("diary_entry_added", mapOf("meal_type" to mealType, "source" to source))
    }

    fun waterAdded(amountMl: Int) {
        log("water_added", mapOf("amount_ml" to amountMl.toLong()))
    }

    fun onboardingStep(step: String) {
        log("onboarding_step", mapOf("step" to step))
    }

    fun onboardingCompleted(isNewUser: Boolean) {
        log("onboarding_completed", mapOf("is_new_user" to if (isNewUser) 1L else 0L))
    }

    fun paywallShown(source: String) {
        log("paywall_shown", mapOf("source" to source))
    }

    fun trialStarted() {
        log("trial_started", emptyMap())
    }

    fun subscriptionPurchased() {
        log("subscription_purchased", emptyMap())
    }

    fun rewardedAdShown() {
        log("rewarded_ad_shown", emptyMap())
    }

    fun rewardedAdCompleted() {
        log("rewarded_ad_completed", emptyMap())
    }

    /**
     * result is a free-form string whose values are chosen by callers; attempt and recognitions
     * are widened to Long like the other counts.
     */
    fun reviewPromptAttempt(attempt: Int, recognitions: Int, result: String) {
        log(
            "review_prompt_attempt",
            mapOf(
                "attempt" to attempt.toLong(),
                "recognitions" to recognitions.toLong(),
                "result" to result,
            ),
        )
    }

    fun reviewFallbackOpened() {
        log("review_fallback_opened", emptyMap())
    }

    fun reviewFallbackDismissed() {
        log("review_fallback_dismissed", emptyMap())
    }

    fun streakStarted() {
        log("streak_started", emptyMap())
    }

    fun streakExtended(current: Int) {
        log("streak_extended", mapOf("current" to current.toLong()))
    }

    fun streakMilestone(current: Int) {
        log("streak_milestone", mapOf("current" to current.toLong()))
    }

    fun streakBroken(was: Int) {
        log("streak_broken", mapOf("was" to was.toLong()))
    }

    fun streakFreezeAutoUsed(current: Int) {
        log("streak_freeze_auto_used", mapOf("current" to current.toLong()))
    }

    fun streakRepairAttempted() {
        log("streak_repair_attempted", emptyMap())
    }

    fun streakRepairSuccess(restored: Int) {
        log("streak_repair_success", mapOf("restored" to restored.toLong()))
    }

    fun streakShared(current: Int) {
        log("streak_shared", mapOf("current" to current.toLong()))
    }

    fun streakHistoryOpened() {
        log("streak_history_opened", emptyMap())
    }

    /**
     * Only the AppMetrica report is inside runCatching; Crashlytics is called directly, before it.
     */
    fun recordNonFatal(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
        runCatching {
            AppMetrica.reportError("non_fatal", throwable)
        }
    }

    /**
     * A trail line (e.g. the screen opened) that the next crash report carries.
     */
    fun addBreadcrumb(message: String) {
        runCatching { FirebaseCrashlytics.getInstance().log(message) }
    }

    /**
     * Values other than Long or Double reach Firebase through toString. For example, a String
     * stays as it is, and an Int 5 would arrive as "5". The public methods widen their Ints to
     * Long so those stay numeric.
     */
    private fun log(event: String, params: Map<String, Any>) {
        runCatching {
            val builder = ParametersBuilder()
            params.forEach { (key, value) ->
                when (value) {
                    is Long -> builder.param(key, value)
                    is Double -> builder.param(key, value)
                    else -> builder.param(key, value.toString())
                }
            }
            analytics.logEvent(event, builder.bundle)
        }
        // Events without parameters use the name-only AppMetrica overload instead of passing an
        // empty map.
        runCatching {
            if (params.isEmpty()) {
                AppMetrica.reportEvent(event)
            } else {
                // The raw map is passed here, so AppMetrica receives the Long and String values
                // unchanged.
                AppMetrica.reportEvent(event, params)
            }
        }
    }
}
