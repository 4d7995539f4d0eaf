package com.renmeza.app.ui.screens

/**
 * Supplies no key for any item, so positions become the keys.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
