/*
 * Holds the onboarding answers as an immutable data class and works out nutrition and goal figures
 * from them in computed getters, which recalculate on every read. Calories build up step by step:
 * age, then basal rate, then tdee, then dailyKcal, then the macro grams. diffKg drives weeksToGoal
 * and both date labels. Age and the dates read the current clock.
 */
package com.renmeza.app.ui.onboarding

import android.text.format.DateFormat
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt

data class OnboardingState(
    val gender: Gender? = null,
    val birthDay: Int = 15,
    val birthMonth: Int = 3,
    val birthYear: Int = 1993,
    val heightCm: Int = 170,
    val weightKg: Int = 75,
    val goal: Goal = Goal.LOSE,
    val targetWeightKg: Float = 68f,
    val activity: Activity? = null,
    val pace: Pace = Pace.MODERATE,
    val diet: Set<String> = emptySet(),
    val barriers: Set<String> = emptySet(),
    val reasons: Set<String> = emptySet(),
) {
    /**
     * Only years are subtracted, so birthDay and birthMonth do not affect the result.
     */
    val age: Int get() = Calendar.getInstance().get(Calendar.YEAR) - birthYear

    val bmi: Float get() {
        val h = heightCm / 100f
        // Example: 170 cm and 75 kg give 75 / 1.7² ≈ 25.95.
        return weightKg.toFloat() / h.pow(2)
    }

    /**
     * Each bound is exclusive, so 25.95 lands in the third branch.
     */
    val bmiLabel: String get() = when {
        bmi < 18.5f -> "Недовес"
        bmi < 25f   -> "Норма"
        bmi < 30f   -> "Избыток"
        else        -> "Ожирение"
    }

    // Mifflin-St Jeor basal metabolic rate
    private val bmr: Float get() = if (gender == Gender.MALE)
        10f * weightKg + 6.25f * heightCm - 5f * age + 5f
    else
        10f * weightKg + 6.25f * heightCm - 5f * age - 161f

    /**
     * If activity is null, a multiplier of 1.2 is used.
     */
    val tdee: Int get() = (bmr * (activity?.multiplier ?: 1.2f)).roundToInt()

    val dailyKcal: Int get() {
        val delta = when (goal) {
            Goal.LOSE     -> -500
            Goal.MAINTAIN -> 0
            Goal.GAIN     -> 500
        }
        val adjusted = when (pace) {
            Pace.SLOW     -> delta * 0.5f
            Pace.MODERATE -> delta * 1.0f
            Pace.FAST     -> delta * 1.5f
        }.roundToInt()
        // Example: tdee 2000, LOSE and FAST give -750, which makes 1250. The result never drops
        // below 1200.
        return (tdee + adjusted).coerceAtLeast(1200)
    }

    /**
     * Calories split 30/30/40, at 4 kcal per gram for protein and carbs and 9 for fat.
     */
    val dailyProteinG: Int get() = ((dailyKcal * 0.30f) / 4f).roundToInt()
    val dailyFatG: Int get()     = ((dailyKcal * 0.30f) / 9f).roundToInt()
    val dailyCarbsG: Int get()   = ((dailyKcal * 0.40f) / 4f).roundToInt()

    val diffKg: Float get() = weightKg - targetWeightKg

    val weeksToGoal: Int get() {
        val diff = Math.abs(diffKg).toDouble()
        // Example: going from 75 to 68 at MODERATE takes 7 / 0.5 = 14 weeks. A zero difference is
        // raised to 1 week.
        val weeks = ceil(diff / pace.kgPerWeek).toInt()
        return weeks.coerceAtLeast(1)
    }

    val goalDateLabel: String get() {
        val cal = Calendar.getInstance().apply { add(Calendar.WEEK_OF_YEAR, weeksToGoal) }
        return DateFormat.format("d MMMM yyyy", cal).toString()
    }

    val targetDateShort: String get() {
        val cal = Calendar.getInstance().apply { add(Calendar.WEEK_OF_YEAR, weeksToGoal) }
        return DateFormat.format("d MMMM", cal).toString()
    }

    /**
     * MAINTAIN reports 0 even when the current and target weights differ.
     */
    val goalKg: Int get() = if (goal == Goal.MAINTAIN) 0 else Math.abs(diffKg).roundToInt()

    val mainBarrierLabel: String get() = when {
        barriers.contains("Лень считать вручную") -> "ручного подсчёта"
        barriers.contains("Нет времени") -> "ручного подсчёта"
        else -> "сложности ввода данных"
    }
}
