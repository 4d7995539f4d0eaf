/*
 * Key function that returns null for every item, whatever the item is.
 */
package com.renmeza.app.ui.components

public object NullItemKey : Function1<Any?, Any?> {
    override operator fun invoke(item: Any?): Any? = null
}
