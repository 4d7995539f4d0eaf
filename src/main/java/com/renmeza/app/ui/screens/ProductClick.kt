/*
 * Click handler that binds one product to a callback and passes that product on each invoke.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.ProductResponse

private class ProductClick(
    private val onProductClick: (ProductResponse) -> Unit,
    private val product: ProductResponse,
) : () -> Unit {
    override fun invoke() {
        onProductClick(product)
    }
}
