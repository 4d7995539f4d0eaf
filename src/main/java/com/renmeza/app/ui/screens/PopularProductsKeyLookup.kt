/*
 * Wraps a per-product key function so the grid can get each item's key by index.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.ProductResponse

internal class PopularProductsKeyLookup(
    private val key: (ProductResponse) -> Any,
    private val items: List<ProductResponse>,
) : (Int) -> Any {
    operator override fun invoke(index: Int) = key(items[index])
}
