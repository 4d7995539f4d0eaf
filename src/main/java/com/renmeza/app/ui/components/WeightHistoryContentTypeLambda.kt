/*
 * Maps a list index to the content type of the item there.
 */
package com.renmeza.app.ui.components

class WeightHistoryContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
