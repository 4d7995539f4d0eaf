/*
 * Holds the shared pieces of the food search: cards for search results and popular products,
 * extensions that add them to a lazy list or grid, and a portion editor. Product values are per
 * 100 g. portionValue scales them to the grams the user types, and the editor shows the scaled
 * values and passes them on when the user adds the product. The list and grid wrappers call the
 * extensions without keys, so items are keyed by position.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.data.network.ProductResponse
import com.renmeza.app.data.network.SearchResult
import kotlin.math.roundToInt

private val CardGray = Color(0xFFF7F8F9)

/** Calories and macros are given per 100 g; a portion of [grams] gets value × grams / 100. */
internal fun portionValue(per100g: Float, grams: Float): Float = per100g * grams / 100f

/**
 * A tappable card with a result's name and its per-100 g calories.
 */
@Composable
fun SearchResultCard(result: SearchResult, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardGray).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        Text(result.name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text(
            listOfNotNull(result.brand, "${result.calories.roundToInt()} ккал / 100 г").joinToString(" · "),
            color = textSecondary,
            fontSize = 12.sp,
        )
    }
}

/**
 * A compact grid card. The name is cut to two lines and the brand to one, and the brand line is
 * omitted when brand is null.
 */
@Composable
fun ProductGridCard(product: ProductResponse, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardGray).clickable(onClick = onClick)
            .padding(12.dp)
    ) {
        Text(product.name, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
        product.brand?.let { Text(it, color = textSecondary, fontSize = 11.sp, maxLines = 1) }
        Spacer(Modifier.height(4.dp))
        Text("${product.calories.roundToInt()} ккал", color = ActiveGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/** Search results as lazy-list items, each a [SearchResultCard]. */
internal fun LazyListScope.searchResults(
    results: List<SearchResult>,
    key: ((SearchResult) -> Any)? = null,
    onResultClick: (SearchResult) -> Unit,
) {
    items(
        count = results.size,
        key = if (key != null) SearchResultsKeyLookup(key, results) else null,
        contentType = SearchResultsContentTypeLookup(SearchResultsNoKey, results),
        itemContent = searchResultsItemContent(results, onResultClick),
    )
}

/** Popular products as grid items, each a [ProductGridCard]. */
internal fun LazyGridScope.popularProducts(
    products: List<ProductResponse>,
    key: ((ProductResponse) -> Any)? = null,
    span: (LazyGridItemSpanScope.(ProductResponse) -> GridItemSpan)? = null,
    onProductClick: (ProductResponse) -> Unit,
) {
    items(
        count = products.size,
        key = if (key != null) PopularProductsKeyLookup(key, products) else null,
        span = if (span != null) PopularProductsSpanLookup(span, products) else null,
        contentType = PopularProductsContentTypeLookup(PopularProductsNoKey, products),
        itemContent = popularProductsItemContent(products, onProductClick),
    )
}

@Composable
internal fun SearchResultsList(results: List<SearchResult>, onResultClick: (SearchResult) -> Unit, modifier: Modifier = Modifier) {
    LazyColumn(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // No key is passed, so the results are keyed by position.
        searchResults(results, onResultClick = onResultClick)
    }
}

@Composable
internal fun PopularProductsGrid(products: List<ProductResponse>, onProductClick: (ProductResponse) -> Unit, modifier: Modifier = Modifier) {
    // Two fixed columns, each product one cell, with the same 8 dp gap both ways.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        contentPadding = PaddingValues(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        popularProducts(products, onProductClick = onProductClick)
    }
}

/**
 * A product given per 100 g: the user sets the portion in grams and the meal; the calories and
 * macros shown and added are scaled to that portion.
 */
@Composable
internal fun ProductPortionContent(
    productName: String,
    calories: Float,
    protein: Float,
    fat: Float,
    carbs: Float,
    onAdd: (calories: Int, protein: Float, fat: Float, carbs: Float, grams: Float, mealType: String) -> Unit,
) {
    // Starting at "100" makes the first values shown equal the per-100 g figures.
    var gramsText by remember { mutableStateOf("100") }
    var mealType by remember { mutableStateOf("lunch") }
    // A comma counts as the decimal point, so "150,5" gives 150.5. Blank or unparseable text
    // counts as 0, which disables the add button.
    val grams = gramsText.replace(',', '.').toFloatOrNull() ?: 0f
    // Only calories are rounded to an integer. For example, 250 kcal per 100 g at 150.5 g gives
    // 376.25, which becomes 376. The macros stay fractional and are shown to one decimal.
    val kcal = portionValue(calories, grams).roundToInt()
    val p = portionValue(protein, grams)
    val f = portionValue(fat, grams)
    val c = portionValue(carbs, grams)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(productName, color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = gramsText,
            onValueChange = { gramsText = it },
            label = { Text("Порция, г") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            "$kcal ккал · Б ${"%.1f".format(p)} · Ж ${"%.1f".format(f)} · У ${"%.1f".format(c)}",
            color = textPrimary,
            fontSize = 15.sp,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The meal chips use their own inline list of value and label pairs. mealType starts
            // as "lunch".
            listOf("breakfast" to "Завтрак", "lunch" to "Обед", "dinner" to "Ужин", "snack" to "Перекус").forEach { (value, label) ->
                val selected = value == mealType
                Text(
                    label,
                    color = if (selected) Color.White else textPrimary,
                    fontSize = 12.sp,
                    modifier = Modifier.clip(RoundedCornerShape(10.dp))
                        .background(if (selected) ActiveGreen else CardGray)
                        .clickable { mealType = value }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                )
            }
        }
        Button(
            onClick = { onAdd(kcal, p, f, c, grams, mealType) },
            enabled = grams > 0f,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ActiveGreen),
        ) { Text("Добавить в дневник", color = Color.White) }
    }
}
