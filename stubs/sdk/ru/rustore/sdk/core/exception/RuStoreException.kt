// Stand-in for the RuStore SDK core (ru.rustore.sdk.core), which no registry serves here.
// Written from its callers (the in-tree install-referrer client and its service connections).
package ru.rustore.sdk.core.exception

open class RuStoreException(message: String) : RuntimeException(message)
