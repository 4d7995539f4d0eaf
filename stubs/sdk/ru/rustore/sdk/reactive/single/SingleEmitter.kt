// Stand-in for the RuStore reactive library (ru.rustore.sdk.reactive), which no registry serves here.
// Written from its callers (Single.create sources in the in-tree install-referrer SDK).
package ru.rustore.sdk.reactive.single

import java.util.concurrent.atomic.AtomicBoolean

/** Hands a Single.create source's one result downstream; later calls are ignored. */
class SingleEmitter<T> internal constructor(private val observer: SingleObserver<T>) {
    private val done = AtomicBoolean(false)

    fun success(value: T) {
        if (done.compareAndSet(false, true)) observer.onSuccess(value)
    }

    fun error(error: Throwable) {
        if (done.compareAndSet(false, true)) observer.onError(error)
    }
}
