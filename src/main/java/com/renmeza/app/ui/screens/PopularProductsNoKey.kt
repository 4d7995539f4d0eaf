/*
 * Function object that returns null for every product, whatever its contents.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.ProductResponse

internal object PopularProductsNoKey : (ProductResponse) -> Nothing? {
    override fun invoke(it: ProductResponse) = null
}
