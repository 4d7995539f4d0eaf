/*
 * Moshi response carrying subscription, ad-scheduling and recognition-quota status; keys missing
 * from the JSON fall back to the constructor defaults, since the generated adapter applies Kotlin
 * default values.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * isSubscriber, adsEnabled and daysSinceRegistration have no defaults, so parsing fails if any is
 * missing. When the other ad keys are all absent, the result is strategy cycle, cycle length 2,
 * one free slot, position 0 and empty meal-type lists.
 */
@JsonClass(generateAdapter = true)
data class AdStatusResponse(
    @param:Json(name = "is_subscriber") val isSubscriber: Boolean,
    @param:Json(name = "ads_enabled") val adsEnabled: Boolean,
    @param:Json(name = "days_since_registration") val daysSinceRegistration: Int,
    @param:Json(name = "subscription_end") val subscriptionEnd: String? = null,
    @param:Json(name = "ad_strategy") val adStrategy: String = "cycle",
    @param:Json(name = "ad_cycle_length") val adCycleLength: Int = 2,
    @param:Json(name = "ad_free_slots") val adFreeSlots: Int = 1,
    @param:Json(name = "ad_free_meal_types") val adFreeMealTypes: List<String> = emptyList(),
    @param:Json(name = "ad_always_free_meal_types") val adAlwaysFreeMealTypes: List<String> = emptyList(),
    @param:Json(name = "ad_cycle_position") val adCyclePosition: Int = 0,
    @param:Json(name = "trial_active") val trialActive: Boolean = true,
    @param:Json(name = "recognitions_used") val recognitionsUsed: Int = 0,
    @param:Json(name = "recognitions_limit") val recognitionsLimit: Int = 12
)
