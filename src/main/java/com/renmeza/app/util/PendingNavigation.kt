/*
 * One shared nullable destination string; @Volatile makes each write visible to other threads.
 */
package com.renmeza.app.util

object PendingNavigation {
    @Volatile
    var destination: String? = null
}
