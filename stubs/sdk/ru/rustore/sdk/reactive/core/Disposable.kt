// Stand-in for the RuStore reactive library (ru.rustore.sdk.reactive), which no registry serves here.
// Written from its callers (the in-tree install-referrer SDK): cancels a running subscription.
package ru.rustore.sdk.reactive.core

interface Disposable {
    fun dispose()
}
