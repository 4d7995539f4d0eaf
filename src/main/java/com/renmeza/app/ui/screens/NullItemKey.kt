package com.renmeza.app.ui.screens

/** Returns null for every item. */
internal object NullItemKey : Function1<Any, Any?> {
    /**
     * The index is never read, so every item gets the same null result.
     */
    override fun invoke(index: Any): Any? = null
}
