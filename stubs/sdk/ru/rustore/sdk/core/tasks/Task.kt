// Stand-in for the RuStore SDK core (ru.rustore.sdk.core), which no registry serves here.
// Written from its callers (InstallReferrerClient, RuStoreReviewLauncher, ReferrerService): a
// result that arrives later. Task.create() gives the task and the emitter that completes it once;
// listeners run on the thread that completes it, or at once when added after completion.
package ru.rustore.sdk.core.tasks

class Task<T> private constructor() {

    private sealed class Outcome<out T> {
        class Success<T>(val value: T) : Outcome<T>()
        class Failure(val error: Throwable) : Outcome<Nothing>()
    }

    private val lock = Any()
    private var outcome: Outcome<T>? = null
    private val successListeners = mutableListOf<(T) -> Unit>()
    private val failureListeners = mutableListOf<(Throwable) -> Unit>()
    private val completionListeners = mutableListOf<(Throwable?) -> Unit>()

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        val done = synchronized(lock) { outcome ?: run { successListeners += listener; null } }
        if (done is Outcome.Success) listener(done.value)
        return this
    }

    fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> {
        val done = synchronized(lock) { outcome ?: run { failureListeners += listener; null } }
        if (done is Outcome.Failure) listener(done.error)
        return this
    }

    /** Called with the error, or null on success. */
    fun addOnCompletionListener(listener: (Throwable?) -> Unit): Task<T> {
        val done = synchronized(lock) { outcome ?: run { completionListeners += listener; null } }
        if (done != null) listener((done as? Outcome.Failure)?.error)
        return this
    }

    private fun complete(result: Outcome<T>) {
        synchronized(lock) {
            if (outcome != null) return
            outcome = result
        }
        when (result) {
            is Outcome.Success -> successListeners.forEach { it(result.value) }
            is Outcome.Failure -> failureListeners.forEach { it(result.error) }
        }
        completionListeners.forEach { it((result as? Outcome.Failure)?.error) }
        successListeners.clear()
        failureListeners.clear()
        completionListeners.clear()
    }

    /** Completes its task; only the first result counts. */
    class Emitter<T> internal constructor(private val task: Task<T>) {
        fun setTaskSuccessResult(result: T) = task.complete(Outcome.Success(result))
        fun setTaskErrorResult(error: Throwable) = task.complete(Outcome.Failure(error))
    }

    companion object {
        fun <T> create(): Pair<Task<T>, Emitter<T>> {
            val task = Task<T>()
            return task to Emitter(task)
        }
    }
}
