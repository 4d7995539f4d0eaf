/*
 * A ServiceConnection that makes one getAdvInfo call when the service binds and reports through
 * two callbacks. The provider's answer goes to onSuccess as a raw, unparsed string. A provider
 * error, a failing call and a disconnect each reach onError as a RuStoreException.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import ru.rustore.sdk.core.exception.RuStoreException
import ru.vk.store.sdk.install.referrer.GetAdvCallback
import ru.vk.store.sdk.install.referrer.InstallReferrerProvider

/**
 * Asks the bound provider for adv info for applicationId and routes the answer to onSuccess or
 * onError.
 */
internal class AdvInfoServiceConnection(
    private val applicationId: String,
    private val onSuccess: (String?) -> Unit,
    private val onError: (RuStoreException) -> Unit
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // asInterface gives the local object or a proxy for the remote binder, so the call works
        // in or out of process.
        val provider = InstallReferrerProvider.Stub.asInterface(binder)
        val callback = object : GetAdvCallback.Stub() {
            override fun onSuccess(advInfo: String?) {
                this@AdvInfoServiceConnection.onSuccess(advInfo)
            }

            // Only the message is passed on; errorCode is dropped.
            override fun onError(errorCode: Int, errorMessage: String) {
                this@AdvInfoServiceConnection.onError(RuStoreException(errorMessage))
            }
        }
        // A failing binder call becomes an error, and a null message becomes an empty one.
        runCatching { provider.getAdvInfo(applicationId, callback) }.onFailure { error ->
            onError(RuStoreException(error.message.orEmpty()))
        }
    }

    /**
     * Runs on every disconnect, even after an answer has arrived, so onError can follow onSuccess.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        onError(RuStoreException("onServiceDisconnected"))
    }
}
