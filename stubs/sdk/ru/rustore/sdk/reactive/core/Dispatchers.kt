// Stand-in for the RuStore reactive library (ru.rustore.sdk.reactive), which no registry serves here.
// Written from its callers (subscribeOn(Dispatchers.io) in the in-tree install-referrer SDK).
package ru.rustore.sdk.reactive.core

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Where work runs. */
fun interface Dispatcher {
    fun execute(block: () -> Unit)
}

object Dispatchers {
    private val ioExecutor: Executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "rustore-io").apply { isDaemon = true }
    }

    /** Background threads for blocking work (binding, disk, network). */
    val io: Dispatcher = Dispatcher { block -> ioExecutor.execute(block) }
}
