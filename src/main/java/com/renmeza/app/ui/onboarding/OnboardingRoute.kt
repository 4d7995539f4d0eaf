/*
 * Holds constant string keys for onboarding screens, each a distinct "onb/" path with a two-digit
 * step number, plus one separate key for the enclosing group.
 */
package com.renmeza.app.ui.onboarding

object OnboardingRoute {
    /**
     * Unlike the step keys, this value has no "onb/" prefix or number, so it cannot equal any of
     * them.
     */
    const val GRAPH = "onboarding"

    const val SPLASH = "onb/01_splash"
    const val HOW_IT_WORKS = "onb/02_how_it_works"
    const val SOCIAL_PROOF = "onb/03_social_proof"
    const val GENDER = "onb/04_gender"
    const val BIRTH_DATE = "onb/05_birth_date"
    const val HEIGHT_WEIGHT = "onb/06_height_weight"
    const val GOAL = "onb/07_goal"
    const val TARGET_WEIGHT = "onb/08_target_weight"
    const val ACTIVITY = "onb/09_activity"
    const val GOAL_EVAL = "onb/10_goal_eval"
    const val PACE = "onb/12_pace"
    const val DIET = "onb/13_diet"
    const val BARRIERS = "onb/14_barriers"
    const val REASONS = "onb/15_reasons"
    const val INSIGHT = "onb/16_insight"
    const val RESULTS = "onb/17_results"
    const val TRY_NOW = "onb/18_try_now"
    const val CALCULATING = "onb/19_calculating"
    const val PLAN_READY = "onb/20_plan_ready"
    const val TIPS = "onb/21_tips"
    const val REGISTRATION = "onb/22_registration"
    /**
     * Shares step number 22 with REGISTRATION; only the suffix keeps the two strings distinct.
     */
    const val LOGIN = "onb/22_login"
}
