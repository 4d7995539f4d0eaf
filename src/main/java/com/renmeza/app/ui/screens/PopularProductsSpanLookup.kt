/*
 * Adapts a per-product span function into the (scope, index) shape that the lazy grid calls.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.renmeza.app.data.network.ProductResponse

internal class PopularProductsSpanLookup(
    private val span: LazyGridItemSpanScope.(ProductResponse) -> GridItemSpan,
    private val items: List<ProductResponse>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope becomes the receiver, so span can read its line-span values.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = scope.span(items[index])
}
