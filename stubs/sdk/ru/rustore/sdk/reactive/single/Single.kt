// Stand-in for the RuStore reactive library (ru.rustore.sdk.reactive), which no registry serves here.
// Written from its callers (the in-tree install-referrer SDK): a small working Single with the
// operators they call. A Single is cold: each subscribe runs the chain once and delivers one
// success or one error; dispose() stops delivery and runs the doOnDispose actions.
package ru.rustore.sdk.reactive.single

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import ru.rustore.sdk.reactive.core.Dispatcher
import ru.rustore.sdk.reactive.core.Disposable

abstract class Single<T> {

    internal abstract fun subscribeActual(observer: SingleObserver<T>)

    companion object {
        /** Runs [source] on subscription; it reports through the emitter (a throw is an error). */
        fun <T> create(source: (SingleEmitter<T>) -> Any?): Single<T> = single { observer ->
            val emitter = SingleEmitter(observer)
            try {
                source(emitter)
            } catch (e: Throwable) {
                emitter.error(e)
            }
        }

        /** Succeeds with what [source] returns, or fails with what it throws. */
        fun <T> from(source: () -> T): Single<T> = single { observer ->
            val value = try {
                source()
            } catch (e: Throwable) {
                observer.onError(e)
                return@single
            }
            observer.onSuccess(value)
        }
    }
}

/** One subscription: whether it is over, and what to run when it is disposed. */
internal class Subscription : Disposable {
    private val lock = Any()
    private var over = false
    private val disposeActions = mutableListOf<() -> Unit>()

    val isOver: Boolean get() = synchronized(lock) { over }

    fun onDispose(action: () -> Unit) {
        synchronized(lock) { if (!over) disposeActions += action }
    }

    /** Marks the end of the subscription; true only for the first caller. */
    fun finish(): Boolean = synchronized(lock) {
        if (over) return false
        over = true
        true
    }

    override fun dispose() {
        val actions = synchronized(lock) {
            if (over) return
            over = true
            disposeActions.toList().also { disposeActions.clear() }
        }
        actions.forEach { it() }
    }
}

internal class SingleObserver<in T>(
    val subscription: Subscription,
    val onSuccess: (T) -> Unit,
    val onError: (Throwable) -> Unit,
)

private inline fun <T> single(crossinline body: (SingleObserver<T>) -> Unit): Single<T> =
    object : Single<T>() {
        override fun subscribeActual(observer: SingleObserver<T>) = body(observer)
    }

/** Runs [step] on upstream's value and hands its result on; a throw from [step] is an error. */
private inline fun <T, R, S> Single<T>.onValue(
    crossinline step: (T) -> R,
    crossinline next: (R, SingleObserver<S>) -> Unit,
): Single<S> = single { downstream ->
    subscribeActual(SingleObserver(downstream.subscription, { value ->
        val result = try {
            step(value)
        } catch (e: Throwable) {
            downstream.onError(e)
            return@SingleObserver
        }
        next(result, downstream)
    }, downstream.onError))
}

fun <T, R> Single<T>.map(mapper: (T) -> R): Single<R> =
    onValue(mapper) { result, downstream: SingleObserver<R> -> downstream.onSuccess(result) }

fun <T, R> Single<T>.flatMap(mapper: (T) -> Single<R>): Single<R> =
    onValue(mapper) { next, downstream: SingleObserver<R> -> next.subscribeActual(downstream) }

fun <T> Single<T>.doOnSuccess(action: (T) -> Unit): Single<T> =
    onValue({ value -> action(value); value }) { value, downstream: SingleObserver<T> -> downstream.onSuccess(value) }

fun <T> Single<T>.doOnError(action: (Throwable) -> Unit): Single<T> = single { downstream ->
    subscribeActual(SingleObserver(downstream.subscription, downstream.onSuccess) { error ->
        action(error)
        downstream.onError(error)
    })
}

/** [action] runs if the subscription is disposed before it delivers a result. */
fun <T> Single<T>.doOnDispose(action: () -> Unit): Single<T> = single { downstream ->
    downstream.subscription.onDispose(action)
    subscribeActual(downstream)
}

fun <T> Single<T>.onErrorReturn(fallback: (Throwable) -> T): Single<T> = single { downstream ->
    subscribeActual(SingleObserver(downstream.subscription, downstream.onSuccess) { error ->
        val value = try {
            fallback(error)
        } catch (e: Throwable) {
            downstream.onError(e)
            return@SingleObserver
        }
        downstream.onSuccess(value)
    })
}

/** Subscribes upstream (runs the sources) on [dispatcher]. */
fun <T> Single<T>.subscribeOn(dispatcher: Dispatcher): Single<T> = single { downstream ->
    dispatcher.execute {
        if (!downstream.subscription.isOver) subscribeActual(downstream)
    }
}

private val timeoutScheduler: ScheduledExecutorService =
    Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "rustore-timeout").apply { isDaemon = true }
    }

/** Fails with TimeoutException when upstream has not answered within [time]; a later answer is dropped. */
fun <T> Single<T>.timeout(time: Long, unit: TimeUnit): Single<T> = single { downstream ->
    val answered = AtomicBoolean(false)
    val timer = timeoutScheduler.schedule({
        if (answered.compareAndSet(false, true)) {
            downstream.onError(TimeoutException("No result within $time ${unit.name.lowercase()}"))
        }
    }, time, unit)
    downstream.subscription.onDispose { timer.cancel(false) }
    subscribeActual(SingleObserver(downstream.subscription, { value ->
        if (answered.compareAndSet(false, true)) {
            timer.cancel(false)
            downstream.onSuccess(value)
        }
    }) { error ->
        if (answered.compareAndSet(false, true)) {
            timer.cancel(false)
            downstream.onError(error)
        }
    })
}

/**
 * Runs the chain. At most one of [onError] and [onSuccess] is called, and neither after
 * [Disposable.dispose].
 */
fun <T> Single<T>.subscribe(
    onError: (Throwable) -> Unit = {},
    onSuccess: (T) -> Unit = {},
): Disposable {
    val subscription = Subscription()
    subscribeActual(SingleObserver(subscription, { value ->
        if (subscription.finish()) onSuccess(value)
    }) { error ->
        if (subscription.finish()) onError(error)
    })
    return subscription
}
