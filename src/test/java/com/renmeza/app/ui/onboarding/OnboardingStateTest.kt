/*
 * Unit-tests the values OnboardingState derives from its answers: BMI bands, Mifflin-St Jeor BMR
 * times an activity factor as TDEE, the pace's calorie offset, macro grams, weeks to the goal and
 * the 1200 kcal floor. Age is fixed at 30 by a birth year taken from the current year.
 */
package com.renmeza.app.ui.onboarding

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class OnboardingStateTest {
    private val thirtyYearsAgo = Calendar.getInstance().get(Calendar.YEAR) - 30

    @Test fun bmiBands() {
        val s = OnboardingState(heightCm = 180)
        // At 180 cm, height² is 3.24 m². The weights give BMI 18.2, 18.5, 25.3 and 30.2, just
        // either side of each band edge.
        assertEquals("Недовес", s.copy(weightKg = 59).bmiLabel)
        assertEquals("Норма", s.copy(weightKg = 60).bmiLabel)
        assertEquals("Избыток", s.copy(weightKg = 82).bmiLabel)
        assertEquals("Ожирение", s.copy(weightKg = 98).bmiLabel)
    }

    @Test fun planFromMifflinStJeor() {
        // BMR = 10*80 + 6.25*180 - 5*30 + 5 = 1780; TDEE = 1780 * 1.55 = 2759
        val male = OnboardingState(Gender.MALE, birthYear = thirtyYearsAgo, heightCm = 180, weightKg = 80,
            activity = Activity.MODERATE, goal = Goal.LOSE, pace = Pace.MODERATE, targetWeightKg = 73f)
        assertEquals(2759, male.tdee)
        // A moderate loss subtracts 500: 2759 − 500 = 2259.
        assertEquals(2259, male.dailyKcal)
        // The macros split 2259 kcal 30/30/40: 2259·0.3/4 ≈ 169 g protein, 2259·0.3/9 ≈ 75 g fat,
        // and 2259·0.4/4 ≈ 226 g carbs.
        assertEquals(169, male.dailyProteinG)
        assertEquals(75, male.dailyFatG)
        assertEquals(226, male.dailyCarbsG)
        // The goal is 80 − 73 = 7 kg, and 7 / 0.5 kg a week = 14 weeks.
        assertEquals(14, male.weeksToGoal)
        assertEquals(7, male.goalKg)

        // female formula (-161), no activity chosen: 1.2; GAIN FAST adds 750
        val female = male.copy(gender = Gender.FEMALE, activity = null, goal = Goal.GAIN, pace = Pace.FAST, targetWeightKg = 80f)
        // 1614 × 1.2 = 1936.8, rounded to 1937.
        assertEquals(1937, female.tdee) // (1780 - 166) * 1.2
        assertEquals(female.tdee + 750, female.dailyKcal)
        // The target equals the current weight, so goalKg is 0, yet at least one week is reported.
        assertEquals(1, female.weeksToGoal)
        assertEquals(0, female.copy(goal = Goal.MAINTAIN).goalKg)
    }

    @Test fun calorieTargetNeverBelow1200() {
        val small = OnboardingState(Gender.FEMALE, birthYear = thirtyYearsAgo, heightCm = 150, weightKg = 45,
            activity = Activity.SEDENTARY, goal = Goal.LOSE, pace = Pace.FAST)
        // BMR is 10·45 + 6.25·150 − 5·30 − 161 = 1076.5, so the fast-loss target falls under 1200
        // and is raised to the floor.
        assertEquals(1200, small.dailyKcal)
    }
}
