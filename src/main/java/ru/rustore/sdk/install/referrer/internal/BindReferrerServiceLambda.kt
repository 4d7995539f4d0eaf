/*
 * Binds to the store app's install-referrer service and hands the advertising info it returns to a
 * single emitter. invoke first checks that the store app is installed, then finds the service
 * component by intent action, then binds with an AdvInfoServiceConnection. That connection's
 * callbacks either deserialize the JSON payload and emit success, or emit the error, and both then
 * unbind. A bind that throws or returns false is reported as an error right away.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.reactive.single.SingleEmitter
import ru.vk.store.sdk.lib.install.referrer.aidl.model.AdvInfo

/**
 * Acts as the subscribe body of a Single; connector supplies the context used for binding and the
 * serializer that turns the payload into AdvInfo.
 */
internal class BindReferrerServiceLambda(
    private val connector: AdvInfoBinder
) : (SingleEmitter<AdvInfo?>) -> Unit {

    override fun invoke(emitter: SingleEmitter<AdvInfo?>) {
        // Without the store app, the emitter fails at once and no bind is attempted.
        if (!RuStoreUtils.isRuStoreInstalled(connector.context)) {
            emitter.error(RuStoreNotInstalledException())
        } else {
            val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
            val resolveInfoList =
                connector.context.packageManager.queryIntentServices(
                    intent, 0
                )
            // No resolvable service component for the action is reported as an outdated store app,
            // not as a missing one.
            val componentName = resolveInfoList.findRuStoreServiceComponentName()
            if (componentName == null) {
                emitter.error(RuStoreOutdatedException())
            } else {
                intent.component = componentName
                // Declared before the connection exists so the callbacks can capture it; they read
                // it only when they run, after it is assigned below.
                var connection: ServiceConnection? = null
                val newConnection =
                    AdvInfoServiceConnection(
                        applicationId = connector.context.packageName,
                        onSuccess = {
                            emitter.success(
                                it?.let {
                                    // A null payload skips the serializer and emits success(null),
                                    // not an error.
                                    connector.serializer.fromJson(
                                        it
                                    )
                                }
                            )
                            connector.context.unbindServiceSafely(connection)
                        },
                        onError = {
                            emitter.error(it)
                            connector.context.unbindServiceSafely(
                                connection
                            )
                        }
                    )
                // Must be set before bindService, so a callback or the failure path unbinds this
                // connection rather than null.
                connection = newConnection
                runCatching {
                    val bound = connector.context.bindService(
                        intent,
                        newConnection,
                        Context.BIND_AUTO_CREATE
                    )
                    // A refused bind (false) gets no callback, so it fails here like a throwing one.
                    if (!bound) throw RuStoreException("RuStore service bind refused")
                }
                    .onFailure {
                        // Unbinds first, so a bind that fails or is refused does not leave the
                        // connection registered before the error is emitted.
                        connector.context.unbindServiceSafely(connection)
                        emitter.error(it)
                    }
            }
        }
    }
}
