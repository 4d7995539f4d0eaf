/*
 * Called with the normalised number, it starts a lookup of advertising info on the io dispatcher
 * and sends one metrics event once the lookup settles. The subscription is not kept, so nothing
 * can cancel it, and the caller's chain does not wait for it.
 */
package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn
import ru.rustore.sdk.reactive.single.timeout
import ru.vk.store.sdk.lib.install.referrer.aidl.model.AdvInfo

/**
 * Sends a metrics event carrying the phone number and, when available, the advertising info.
 */
internal class PhoneNumberEventReporter(
    private val controller: InstallReferrerController,
) : (PhoneNumber) -> Unit {

    override fun invoke(data: PhoneNumber) {
        // The binder carries the context and serializer that BindReferrerServiceLambda needs to
        // reach the store.
        val binder = controller.advInfoRequester.advInfoBinder
        // Waits up to 15 seconds for the binder. A timeout or error becomes the fallback value, so
        // the event is still sent.
        Single.create<AdvInfo?>(BindReferrerServiceLambda(binder))
            .timeout(15, TimeUnit.SECONDS)
            .onErrorReturn(AdvInfoFallback)
            .subscribeOn(Dispatchers.io)
            .subscribe(
                PhoneNumberErrorHandler,
                { advInfo ->
                    val metricsReporter = controller.metricsReporter
                    metricsReporter.sendEvent(
                        eventName = "SDKInstallReferrerGetPhone",
                        data = buildMap {
                            // gaid is added only when advertising info was obtained.
                            if (advInfo != null) {
                                // gaid itself is still null when the store's JSON lacked it, and
                                // is then put as null.
                                put("gaid", advInfo.gaid)
                            }
                            // Only the sha256() form of the number is put in the event, never the
                            // raw value.
                            put("phone", data.number.sha256Hex())
                            // Called last, so any key it puts replaces a gaid or phone entry of
                            // the same name.
                            metricsReporter.addCommonParams(this)
                        },
                    )
                }
            )
    }
}
