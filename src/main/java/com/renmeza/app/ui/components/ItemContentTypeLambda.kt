/*
 * Maps a list index to a content type by applying the given function to the item at that index.
 */
package com.renmeza.app.ui.components

public class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = contentType(items[index])
}
