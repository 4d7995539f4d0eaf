/*
 * Maps a list index to the key of the item there.
 */
package com.renmeza.app.ui.components

class WeightHistoryKeyLambda(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
