/*
 * Turns any error into a null AdvInfo, so a failed lookup yields a value instead of failing.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.vk.store.sdk.lib.install.referrer.aidl.model.AdvInfo

/**
 * No adv info (store missing, error, timeout): the phone event is sent without it.
 */
internal object AdvInfoFallback : (Throwable) -> AdvInfo? {
    override fun invoke(error: Throwable): AdvInfo? = null
}
