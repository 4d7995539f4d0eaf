package com.renmeza.app.ui.screens

/** Returns null for every item. */
// Supplies no key for any item, so positions become the keys.
object NullItemKey : Function1<Any?, Any?> {
    /**
     * The index is never read, so every item gets the same null result.
     */
    override fun invoke(index: Any?): Any? = null
}
