/*
 * Builds a real SubscriptionViewModel on a fake SubscriptionApiService and checks which meal types
 * isAdRequired flags under each ad strategy and each exemption. Every case makes a fresh view
 * model from a copy of one free-user status. It then idles the main looper so the loaded status is
 * in place, and filters the four meal types through isAdRequired.
 */
package com.renmeza.app.ui.viewmodels

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.renmeza.app.data.network.AdStatusResponse
import com.renmeza.app.data.network.CheckoutRequest
import com.renmeza.app.data.network.SubscriptionApiService
import com.renmeza.app.data.repository.SubscriptionRepository
import com.renmeza.app.util.Telemetry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRequirementTest {
    /**
     * Only getAdStatus gives an answer; every other call throws IllegalStateException through
     * error().
     */
    private class Api(val status: AdStatusResponse) : SubscriptionApiService {
        override suspend fun getAdStatus() = status
        override suspend fun getPlans() = error("unused")
        override suspend fun createCheckout(body: CheckoutRequest) = error("unused")
        override suspend fun activateSubscription() = error("unused")
    }

    /**
     * The base status is a free user ten days after registration, with ads on and no trial, so
     * each case's copied strategy fields alone decide the outcome.
     */
    private val free = AdStatusResponse(isSubscriber = false, adsEnabled = true, daysSinceRegistration = 10, trialActive = false)

    /** Which of the four meals need an ad under this server status. */
    private fun adMeals(status: AdStatusResponse): List<String> {
        val vm = SubscriptionViewModel(SubscriptionRepository(Api(status)), Telemetry(ApplicationProvider.getApplicationContext()))
        // The status is loaded through the main looper; isAdRequired is read only after idling it,
        // so the answer reflects the fake status.
        shadowOf(Looper.getMainLooper()).idle()
        return listOf("breakfast", "lunch", "dinner", "snack").filter { vm.isAdRequired(it) }
    }

    @Test fun adRequirementPerStrategy() {
        val all = listOf("breakfast", "lunch", "dinner", "snack")
        assertEquals(all, adMeals(free.copy(adStrategy = "always")))
        // cycle of 3 with 1 free slot: position 4 is slot 1 (ad), position 3 is slot 0 (free)
        assertEquals(all, adMeals(free.copy(adStrategy = "cycle", adCycleLength = 3, adFreeSlots = 1, adCyclePosition = 4)))
        assertEquals(emptyList<String>(), adMeals(free.copy(adStrategy = "cycle", adCycleLength = 3, adFreeSlots = 1, adCyclePosition = 3)))
        assertEquals(listOf("lunch", "dinner"), adMeals(free.copy(adStrategy = "meal_whitelist", adFreeMealTypes = listOf("breakfast", "snack"))))
        // A strategy name the view model does not recognise requires no ad for any meal.
        assertEquals(emptyList<String>(), adMeals(free.copy(adStrategy = "unknown")))
        // always-free meals, subscribers, an active trial and disabled ads are exempt
        assertEquals(listOf("lunch", "dinner", "snack"), adMeals(free.copy(adStrategy = "always", adAlwaysFreeMealTypes = listOf("breakfast"))))
        assertEquals(emptyList<String>(), adMeals(free.copy(adStrategy = "always", isSubscriber = true)))
        assertEquals(emptyList<String>(), adMeals(free.copy(adStrategy = "always", trialActive = true)))
        assertEquals(emptyList<String>(), adMeals(free.copy(adStrategy = "always", adsEnabled = false)))
    }
}
