/*
 * Gets the app's install referrer from the RuStore app and sends authentication events, exposing
 * each operation as a Task. getInstallReferrer checks that RuStore is installed, logs a request
 * metric, finds and binds the RuStore referrer service, and completes from the
 * ReferrerServiceConnection callbacks. sendAuthEvent runs a chain that first takes a send lock,
 * then formats and sends the event, schedules a follow-up job on success, and releases the lock on
 * success, error or disposal. Both methods run their work on Dispatchers.io, and each disposes its
 * subscription once its Task completes. Both operations share one controller, which supplies the
 * context, metrics reporter, serializer and sender.
 */
package ru.rustore.sdk.install.referrer

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.unbindServiceSafely
import ru.rustore.sdk.install.referrer.internal.AcquireSendLock
import ru.rustore.sdk.install.referrer.internal.AuthEventFormatter
import ru.rustore.sdk.install.referrer.internal.AuthEventRequest
import ru.rustore.sdk.install.referrer.internal.FsaSendJobScheduler
import ru.rustore.sdk.install.referrer.internal.ReferrerDependencies
import ru.rustore.sdk.install.referrer.internal.ReferrerServiceConnection
import ru.rustore.sdk.install.referrer.internal.ReleaseSendLockOnDispose
import ru.rustore.sdk.install.referrer.internal.ReleaseSendLockOnError
import ru.rustore.sdk.install.referrer.internal.ReleaseSendLockOnSuccess
import ru.rustore.sdk.install.referrer.model.AuthEvent
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnDispose
import ru.rustore.sdk.reactive.single.doOnError
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

/**
 * Класс для получения параметра **installReferrer** из приложения RuStore.
 */
public class InstallReferrerClient(context: Context) {

    /**
     * Passing applicationContext keeps the shared dependencies from holding the caller's Activity
     * or any other short-lived Context.
     */
    private val serviceLocator = ReferrerDependencies.Companion.Factory.getInstance(context.applicationContext)
    /**
     * The controller is read once, when the client is built, and is then used by both operations.
     */
    private val installReferrerController = serviceLocator.installReferrerController.value

    /**
     * Получение данных об установке через RuStore
     *
     * @return [Task]<[InstallReferrer]> параметр **installReferrer** или [RuStoreException].
     */
    public fun getInstallReferrer(): Task<InstallReferrer?> {
        val (task, taskEmitter) = Task.create<InstallReferrer?>()
        // Nothing in this block runs until the subscribe call below. Because of subscribeOn, it
        // then runs on Dispatchers.io and not on the caller's thread.
        val disposable = Single.create<InstallReferrer?> { emitter ->
            val applicationContext = installReferrerController.applicationContext
            // This check comes before any metrics event, so no request event is logged when
            // RuStore is missing.
            if (!RuStoreUtils.isRuStoreInstalled(applicationContext)) {
                emitter.error(RuStoreNotInstalledException())
            } else {
                val metricsReporter = installReferrerController.metricsReporter
                // The request event is sent before the service lookup, so it is logged even when
                // the lookup finds an outdated RuStore.
                metricsReporter.sendEvent(
                    eventName = "SDKInstallReferrerRefidRequest",
                    data = buildMap {
                        put("sdkVersion", "10.0.0")
                        put("appVersion", metricsReporter.appVersion().toString())
                        metricsReporter.addCommonParams(this)
                    },
                )
                // The same action is used first to query matching services and then, once a
                // component is set, as an explicit bind Intent.
                val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
                val componentName = applicationContext.packageManager
                    .queryIntentServices(intent, 0)
                    .findRuStoreServiceComponentName()
                // A null result means no service from the query matched RuStore's component, and
                // this case is reported as an outdated RuStore.
                if (componentName == null) {
                    emitter.error(RuStoreOutdatedException())
                } else {
                    intent.component = componentName
                    // Captured by the callbacks so they can unbind once a result arrives
                    lateinit var connection: ServiceConnection
                    connection = ReferrerServiceConnection(
                        applicationContext.packageName,
                        installReferrerController.installReferrerSerializer,
                        { dto ->
                            val referrer = if (dto != null) {
                                // Both timestamps are converted to Long here, and the other fields
                                // are copied unchanged.
                                InstallReferrer(
                                    dto.packageName,
                                    dto.referrerId,
                                    dto.receivedTimestamp.toLong(),
                                    dto.installAppTimestamp.toLong(),
                                    dto.versionCode,
                                )
                            } else {
                                // A null DTO, meaning the service sent no referrer, completes with
                                // success and a null value, not an error.
                                null
                            }
                            emitter.success(referrer)
                            // The result is emitted first and the service is unbound after it, so
                            // the connection is released whatever the outcome.
                            applicationContext.unbindServiceSafely(connection)
                        },
                        { error ->
                            emitter.error(error)
                            applicationContext.unbindServiceSafely(connection)
                        },
                    )
                    // A throwing or refused (false) bindService is unbound and reported as an error;
                    // a refused bind gets no callback.
                    runCatching {
                        // BIND_AUTO_CREATE starts the RuStore service if it is not already
                        // running.
                        if (!applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                            throw RuStoreException("RuStore service bind refused")
                        }
                    }
                        .onFailure { error ->
                            applicationContext.unbindServiceSafely(connection)
                            // The connection is unbound before the error is emitted, which matches
                            // the order used in the callbacks.
                            emitter.error(error)
                        }
                }
            }
        }
            .doOnSuccess { referrer ->
                if (referrer != null) {
                    // The response event is sent only for a non-null referrer, because it must
                    // carry referrer_id.
                    val metricsReporter = installReferrerController.metricsReporter
                    val referrerId = referrer.referrerId
                    metricsReporter.sendEvent(
                        eventName = "SDKInstallReferrerRefidResponse",
                        data = buildMap {
                            put("sdkVersion", "10.0.0")
                            put("appVersion", metricsReporter.appVersion().toString())
                            put("referrer_id", referrerId)
                            metricsReporter.addCommonParams(this)
                        },
                    )
                }
            }
            .subscribeOn(Dispatchers.io)
            .subscribe(
                { error -> taskEmitter.setTaskErrorResult(error) },
                { referrer -> taskEmitter.setTaskSuccessResult(referrer) },
            )
        // Disposing on completion releases the subscription after either a success or an error
        // result.
        task.addOnCompletionListener {
            disposable.dispose()
        }
        return task
    }

    /**
     * Отправка события аутентификации
     *
     * @param authEvent событие аутентификации
     * @return [Task]<[Unit]> или [RuStoreException]
     */
    public fun sendAuthEvent(
        authEvent: AuthEvent,
    ): Task<Unit> {
        val (task, taskEmitter) = Task.create<Unit>()
        // Because the operators run in chain order, the follow-up job is scheduled before
        // ReleaseSendLockOnSuccess runs, so the lock is still held while it is scheduled.
        val disposable = Single.from(AcquireSendLock)
            .flatMap(AuthEventFormatter(installReferrerController, authEvent))
            .flatMap { source -> Single.from(AuthEventRequest(installReferrerController.authEventSender, source)) }
            .doOnSuccess(FsaSendJobScheduler(installReferrerController))
            .map {}
            .doOnDispose(ReleaseSendLockOnDispose)
            .doOnSuccess(ReleaseSendLockOnSuccess)
            .doOnError(ReleaseSendLockOnError)
            .subscribeOn(Dispatchers.io)
            .subscribe(
                { error -> taskEmitter.setTaskErrorResult(error) },
                { result -> taskEmitter.setTaskSuccessResult(result) },
            )
        // This dispose also triggers the doOnDispose handler in the chain.
        task.addOnCompletionListener {
            disposable.dispose()
        }
        return task
    }
}
