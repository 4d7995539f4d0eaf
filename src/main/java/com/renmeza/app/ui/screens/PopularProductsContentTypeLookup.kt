/*
 * Converts a per-product content-type function into the per-index form the grid asks for; the
 * index must lie within items.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.ProductResponse

internal class PopularProductsContentTypeLookup(
    private val contentType: (ProductResponse) -> Any?,
    private val items: List<ProductResponse>,
) : (Int) -> Any? {
    operator override fun invoke(index: Int) = contentType(items[index])
}
