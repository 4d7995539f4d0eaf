/*
 * Builds the lazy-grid item body that draws a product card for the product at a given index.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.renmeza.app.data.network.ProductResponse

internal fun popularProductsItemContent(
    items: List<ProductResponse>,
    onProductClick: (ProductResponse) -> Unit,
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val product = items[index]
    ProductGridCard(
        product = product,
        onClick = remember(onProductClick, product) { { onProductClick(product) } },
    )
}
