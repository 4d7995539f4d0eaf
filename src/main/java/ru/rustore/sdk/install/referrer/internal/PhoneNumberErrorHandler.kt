/*
 * The error callback of PhoneNumberEventReporter's subscription; it logs the message as a warning.
 */
package ru.rustore.sdk.install.referrer.internal

import android.util.Log

internal object PhoneNumberErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.w("RuStoreInstallReferrer", "Phone number event failed: ${error.message}")
    }
}
