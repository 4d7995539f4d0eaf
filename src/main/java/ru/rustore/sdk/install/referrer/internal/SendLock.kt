/*
 * A binary lock made of one monitor and a flag.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * Keeps saving a new FSA event and sending the stored one from running at the same time.
 * acquire() waits while another holder has it; release() may be called more than once.
 */
internal object SendLock {
    private val monitor = Object()
    private var locked = false

    fun acquire() {
        synchronized(monitor) {
            // A loop rather than one wait: notifyAll wakes every waiter, and each must recheck the
            // flag.
            while (locked) monitor.wait()
            locked = true
        }
    }

    fun release() {
        synchronized(monitor) {
            locked = false
            monitor.notifyAll()
        }
    }
}
