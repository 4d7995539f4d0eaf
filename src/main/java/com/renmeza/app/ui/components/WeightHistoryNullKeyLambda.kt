/*
 * Key function that yields null for every item, whatever it holds.
 */
package com.renmeza.app.ui.components

object WeightHistoryNullKeyLambda : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
