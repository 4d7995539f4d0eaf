/*
 * Adapts the RuStore AIDL referrer service to two Kotlin callbacks: one success callback with a
 * parsed referrer or null, and one error callback with a RuStoreException. Once connected, it asks
 * the provider for this application's referrer. The provider's answer is parsed, and each failure
 * path is turned into onError.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import ru.rustore.sdk.core.exception.RuStoreException
import ru.vk.store.sdk.install.referrer.GetInstallReferrerCallback
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider
import ru.vk.store.sdk.lib.install.referrer.aidl.InstallReferrerSerializer
import ru.vk.store.sdk.lib.install.referrer.aidl.model.InstallReferrer

internal class ReferrerServiceConnection(
    private val applicationId: String,
    private val installReferrerSerializer: InstallReferrerSerializer,
    private val onSuccess: (InstallReferrer?) -> Unit,
    private val onError: (RuStoreException) -> Unit
): ServiceConnection {

    override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
        // If the binder is null, provider is null as well, and the call below throws inside
        // runCatching, which reports it through onError.
        val provider = InstallReferrerProvider.Stub.asInterface(binder)
        runCatching {
            provider.getInstallReferrer(
                applicationId,
                object : GetInstallReferrerCallback.Stub() {
                    override fun onSuccess(referrer: String?) {
                        runCatching {
                            // A null referrer string skips parsing and is passed on as a null
                            // success.
                            val installReferrer = referrer?.let { installReferrerSerializer.fromJson(it) }
                            // onSuccess runs inside runCatching, so an exception from a parse
                            // failure or from the callback itself becomes onError.
                            onSuccess.invoke(installReferrer)
                        }
                            .onFailure { onError.invoke(RuStoreException(it.message.orEmpty())) }
                    }

                    override fun onError(code: Int, message: String) {
                        // The numeric code is dropped, and only the message reaches the
                        // RuStoreException.
                        onError.invoke(RuStoreException(message))
                    }
                }
            )
        }.onFailure {
            // This catches a failure of the remote call itself and passes on its message, or an
            // empty one if the error has none.
            onError.invoke(RuStoreException(it.message.orEmpty()))
        }
    }

    override fun onServiceDisconnected(className: ComponentName?) {
        // A dropped connection is reported as an error, even if a result was already delivered.
        onError.invoke(RuStoreException("onServiceDisconnected"))
    }
}
