/*
 * Drives food logging: it recognizes food from a photo or text, looks up barcodes, searches
 * products and writes results into the diary, and can also save a clarified dish as a recipe. Each
 * public action launches a coroutine in viewModelScope and reports through one of four StateFlows.
 * Recognition and the diary-add paths share the `state` flow, so a failed diary write appears
 * there as an Error. The last recognition response, the captured photo URI and its uploaded URL
 * live in private fields; later adds reuse the cached URL instead of uploading again, and
 * resetState clears all three.
 */
package com.renmeza.app.ui.viewmodels

import android.net.Uri
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renmeza.app.data.network.DiaryEntryBatchRequest
import com.renmeza.app.data.network.DiaryEntryCreateRequest
import com.renmeza.app.data.network.FoodItemResponse
import com.renmeza.app.data.network.FoodRecognitionResponse
import com.renmeza.app.data.network.IngredientItem
import com.renmeza.app.data.network.ProductResponse
import com.renmeza.app.data.network.RecipeCreateRequest
import com.renmeza.app.data.repository.DiaryRepository
import com.renmeza.app.data.repository.FoodRepository
import com.renmeza.app.data.repository.RecipeRepository
import com.renmeza.app.util.Telemetry

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Built by Hilt. The repositories do the network work, and telemetry receives one success or
 * failure event per recognition attempt and one event per diary entry written.
 */
@HiltViewModel
class FoodViewModel @Inject constructor(
    private val foodRepository: FoodRepository,
    private val diaryRepository: DiaryRepository,
    private val recipeRepository: RecipeRepository,
    private val telemetry: Telemetry,
) : ViewModel() {

    /**
     * Recognition moves this through Loading to Success or Error. addAllItemsToDiary and
     * addClarifiedToDiary use AddingAll and AddedToDiary. addItemToDiary and addProductToDiary
     * write to it only when they fail.
     */
    private val _state = MutableStateFlow<FoodRecognitionState>(FoodRecognitionState.Idle)
    val state: StateFlow<FoodRecognitionState> = _state.asStateFlow()

    /**
     * Goes Idle, then Loading, then Found, NotFound or Error, and returns to Idle only through
     * resetBarcodeState.
     */
    private val _barcodeState = MutableStateFlow<BarcodeState>(BarcodeState.Idle)
    val barcodeState: StateFlow<BarcodeState> = _barcodeState.asStateFlow()

    /**
     * Blank queries set Idle without a request; other queries go Loading, then Success or Error.
     */
    private val _searchState = MutableStateFlow<SearchState>(SearchState.Idle)
    val searchState: StateFlow<SearchState> = _searchState.asStateFlow()

    /**
     * Any load failure leaves an empty list, so the UI cannot tell a failure from an empty result.
     */
    private val _popularProducts = MutableStateFlow<List<ProductResponse>>(emptyList())
    val popularProducts: StateFlow<List<ProductResponse>> = _popularProducts.asStateFlow()

    /**
     * Set by setImageUri or recognizeImage. Diary-add paths read it when the call is made, not
     * when the coroutine later runs.
     */
    private var capturedImageUri: Uri? = null
    /**
     * Holds the first successful upload for the current photo. Setting a new URI does not clear
     * it; only resetState does.
     */
    private var uploadedImageUrl: String? = null

    // Date selected by the user for new diary entries; null when not set.
    private var pendingDate: String? = null

    /**
     * Every diary entry request built here passes this value unchanged as `date`. resetState does
     * not clear it.
     */
    fun setSelectedDate(date: String?) {
        pendingDate = date
    }

    /**
     * Written only on successful recognition. A failed recognition keeps the previous response,
     * and addAllItemsToDiary depends on it.
     */
    private var lastResponse: FoodRecognitionResponse? = null

    /** Set the URI to use for image upload. */
    fun setImageUri(uri: Uri) {
        // Stores the URI only. The upload waits until an item is added to the diary.
        capturedImageUri = uri
    }

    /** Recognize food from a captured photo. */
    fun recognizeImage(uri: Uri) {
        // Stored before the request so a later add can still attach the photo even if recognition
        // fails.
        capturedImageUri = uri
        viewModelScope.launch {
            // Set inside the coroutine, so the previous state stays visible until the coroutine is
            // dispatched.
            _state.value = FoodRecognitionState.Loading
            try {
                val response = foodRepository.recognizeImage(uri)
                lastResponse = response
                // Telemetry is sent before Success is published, and the item count comes from the
                // server's response.
                telemetry.foodRecognized(
                    source = Telemetry.RecognitionSource.PHOTO,
                    success = true,
                    itemsCount = response.items.size,
                )
                _state.value = FoodRecognitionState.Success(response)
            } catch (e: Exception) {
                Log.e("FoodViewModel", "Recognition failed", e)
                // Failure events carry no item count; the exception is also sent as a non-fatal
                // report.
                telemetry.foodRecognized(source = Telemetry.RecognitionSource.PHOTO, success = false)
                telemetry.recordNonFatal(e)
                // mapError turns the exception into the payload of the Error state.
                _state.value = FoodRecognitionState.Error(mapError(e))
            }
        }
    }

    /**
     * Recognize food from a text description.
     * The recognition source defaults to TEXT.
     */
    fun recognizeText(
        text: String,
        source: Telemetry.RecognitionSource = Telemetry.RecognitionSource.TEXT,
    ) {
        // Unlike the photo path, this leaves capturedImageUri untouched, so a photo captured
        // earlier is still attached by later adds. The `source` argument only changes how the
        // telemetry event is attributed.
        viewModelScope.launch {
            _state.value = FoodRecognitionState.Loading
            try {
                val response = foodRepository.recognizeText(text)
                lastResponse = response
                telemetry.foodRecognized(
                    source = source,
                    success = true,
                    itemsCount = response.items.size,
                )
                _state.value = FoodRecognitionState.Success(response)
            } catch (e: Exception) {
                Log.e("FoodViewModel", "Text recognition failed", e)
                telemetry.foodRecognized(source = source, success = false)
                telemetry.recordNonFatal(e)
                _state.value = FoodRecognitionState.Error(mapError(e))
            }
        }
    }

    /** Add a single recognized food item to diary. */
    fun addItemToDiary(item: FoodItemResponse, mealType: String) {
        // Snapshots taken at call time fix which photo and URL this add uses, even if the fields
        // change before the coroutine runs.
        val uri = capturedImageUri
        val urlSnapshot = uploadedImageUrl
        viewModelScope.launch {
            try {
                // A failed upload is not fatal: the entry is added without an image.
                val imageUrl = urlSnapshot ?: uri?.let {
                    runCatching { foodRepository.uploadImage(it).image_url }
                        .onSuccess { url -> uploadedImageUrl = url }
                        .getOrNull()
                }
                // On success the state is left unchanged, so the screen keeps showing the
                // recognition result.
                diaryRepository.addEntry(
                    DiaryEntryCreateRequest(
                        dishName = item.name,
                        calories = item.calories,
                        protein = item.protein,
                        fat = item.fat,
                        carbs = item.carbs,
                        portionGrams = item.portionGrams,
                        mealType = mealType,
                        imageUrl = imageUrl,
                        date = pendingDate,
                    )
                )
                // One event per entry, tagged as coming from recognition.
                telemetry.diaryEntryAdded(mealType = mealType, source = "recognition")
            } catch (e: Exception) {
                _state.value = FoodRecognitionState.Error(mapError(e))
            }
        }
    }

    /** Add all recognized items to diary, or only [chosen] when the user took some out. */
    fun addAllItemsToDiary(mealType: String = "snack", chosen: List<FoodItemResponse>? = null) {
        viewModelScope.launch {
            // Requires a stored response from an earlier successful recognition; without one the
            // coroutine returns here and nothing is written.
            _state.value = FoodRecognitionState.AddingAll
            val response = lastResponse ?: return@launch
            try {
                // Every merged entry gets the same URL. tryUploadImage never throws, so a failed
                // upload still lets the batch go through without an image.
                val imageUrl = tryUploadImage()
                // Merge items with the same name so AI-duplicated entries
                // (e.g. two "Хлеб чёрный" slices) become a single card
                val merged = (chosen ?: response.items)
                    .groupBy { it.name }
                    .map { (name, items) ->
                        DiaryEntryCreateRequest(
                            dishName = name,
                            calories = items.sumOf { it.calories },
                            protein = items.sumOf { it.protein.toDouble() }.toFloat(),
                            fat = items.sumOf { it.fat.toDouble() }.toFloat(),
                            carbs = items.sumOf { it.carbs.toDouble() }.toFloat(),
                            portionGrams = items.sumOf { it.portionGrams.toDouble() }.toFloat(),
                            mealType = mealType,
                            imageUrl = imageUrl,
                            date = pendingDate,
                        )
                    }
                // The batch holds one request per distinct name, in first-occurrence order. For
                // example, two items named Bread at 80 kcal, 1.5 g protein and 30 g each become
                // one entry of 160 kcal, 3.0 g protein and 60 g. An empty non-null `chosen` list
                // sends an empty batch.
                diaryRepository.addEntriesBatch(DiaryEntryBatchRequest(merged))
                // Counts merged entries, not the original recognized items.
                merged.forEach {
                    telemetry.diaryEntryAdded(mealType = mealType, source = "recognition")
                }
                // Published only after the whole batch has been accepted.
                _state.value = FoodRecognitionState.AddedToDiary
            } catch (e: Exception) {
                _state.value = FoodRecognitionState.Error(mapError(e))
            }
        }
    }

    /**
     * Clears only recognition data. Barcode and search states and pendingDate keep their values.
     */
    fun resetState() {
        _state.value = FoodRecognitionState.Idle
        lastResponse = null
        capturedImageUri = null
        uploadedImageUrl = null
    }

    /**
     * Returns the cached URL if there is one, otherwise uploads capturedImageUri and caches the
     * result. It returns null when there is no URI or the upload throws, so callers never fail
     * because of the image.
     */
    private suspend fun tryUploadImage(): String? {
        uploadedImageUrl?.let { return it }
        val uri = capturedImageUri ?: return null
        return try {
            val url = foodRepository.uploadImage(uri).image_url
            Log.d("FoodViewModel", "Image uploaded: $url")
            uploadedImageUrl = url
            url
        } catch (e: Exception) {
            Log.w("FoodViewModel", "Image upload failed: ${e.javaClass.simpleName} — ${e.message}", e)
            null
        }
    }

    // ── Barcode ───────────────────────────────────────────────────────────────

    fun scanBarcode(code: String) {
        // Runs independently of the recognition `state` flow; only barcodeState and telemetry
        // change.
        viewModelScope.launch {
            _barcodeState.value = BarcodeState.Loading
            try {
                val product = foodRepository.getProductByBarcode(code)
                telemetry.foodRecognized(
                    source = Telemetry.RecognitionSource.BARCODE,
                    success = true,
                    itemsCount = 1,
                )
                _barcodeState.value = BarcodeState.Found(product)
            } catch (e: HttpException) {
                // 404 = product not found; counted as a failed recognition.
                telemetry.foodRecognized(
                    source = Telemetry.RecognitionSource.BARCODE,
                    success = false,
                )
                // A 404 is shown as NotFound and keeps the scanned code for the UI. It is not
                // reported as non-fatal, while any other HTTP status is.
                if (e.code() == 404) {
                    _barcodeState.value = BarcodeState.NotFound(code)
                } else {
                    telemetry.recordNonFatal(e)
                    _barcodeState.value = BarcodeState.Error(mapError(e))
                }
            } catch (e: Exception) {
                telemetry.foodRecognized(
                    source = Telemetry.RecognitionSource.BARCODE,
                    success = false,
                )
                // Non-HTTP failures are always reported as non-fatal, after the failure event.
                telemetry.recordNonFatal(e)
                _barcodeState.value = BarcodeState.Error(mapError(e))
            }
        }
    }

    fun resetBarcodeState() {
        _barcodeState.value = BarcodeState.Idle
    }

    // ── Search ───────────────────────────────────────────────────────────────

    fun searchFood(query: String) {
        viewModelScope.launch {
            // A blank query, whether empty or only whitespace, resets the state without calling
            // the repository.
            if (query.isBlank()) {
                _searchState.value = SearchState.Idle
                return@launch
            }
            _searchState.value = SearchState.Loading
            try {
                val results = foodRepository.searchFood(query)
                _searchState.value = SearchState.Success(results)
            } catch (e: Exception) {
                _searchState.value = SearchState.Error(mapError(e))
            }
        }
    }

    fun resetSearchState() {
        _searchState.value = SearchState.Idle
    }

    /**
     * Errors are swallowed, and the list is reset to empty rather than keeping earlier results.
     */
    fun loadPopularProducts() {
        viewModelScope.launch {
            try {
                _popularProducts.value = foodRepository.getPopularProducts()
            } catch (_: Exception) {
                _popularProducts.value = emptyList()
            }
        }
    }

    /**
     * После диалога уточнения: опционально сохранить блюдо как рецепт (с расходниками)
     * и добавить в дневник с учётом уточнённых данных пользователя.
     */
    fun addClarifiedToDiary(
        recipeName: String,
        clarifyResponse: FoodRecognitionResponse,
        mealType: String,
        saveToLibrary: Boolean,
    ) {
        // Same call-time snapshot as addItemToDiary, so the image choice is fixed before the
        // coroutine starts.
        val uri = capturedImageUri
        val urlSnapshot = uploadedImageUrl
        viewModelScope.launch {
            _state.value = FoodRecognitionState.AddingAll
            try {
                // A failed upload gives null through runCatching; a successful one is cached for
                // later adds.
                val imageUrl = urlSnapshot ?: uri?.let {
                    runCatching { foodRepository.uploadImage(it).image_url }
                        .getOrNull()?.also { url -> uploadedImageUrl = url }
                }
                // The totals come from the clarified response passed in, not from lastResponse.
                val items = clarifyResponse.items
                val totalCal = items.sumOf { it.calories }
                val totalProt = items.sumOf { it.protein.toDouble() }.toFloat()
                val totalFat = items.sumOf { it.fat.toDouble() }.toFloat()
                val totalCarbs = items.sumOf { it.carbs.toDouble() }.toFloat()
                // When the summed grams are zero or less, 100 g is used instead, so every later
                // division by totalGrams has a positive divisor.
                val totalGrams = items.sumOf { it.portionGrams.toDouble() }.toFloat().let { g -> if (g > 0f) g else 100f }

                if (saveToLibrary) {
                    // ratio times per100 equals 100 divided by totalGrams, so each ingredient gets
                    // the whole dish's per-100 g values. For example, 300 kcal in 200 g with a 50
                    // g ingredient gives 300 × 0.25 × 2 = 150 kcal per 100 g. An ingredient with
                    // zero grams gets all zeros.
                    val ingredients: List<IngredientItem> = items.flatMap { it.ingredients }
                        .map { ing ->
                            val ratio = if (totalGrams > 0f) ing.grams / totalGrams else 0f
                            val per100 = if (ing.grams > 0f) 100f / ing.grams else 0f
                            IngredientItem(
                                name = ing.name,
                                amountGrams = ing.grams,
                                caloriesPer100g = totalCal * ratio * per100,
                                proteinPer100g = totalProt * ratio * per100,
                                fatPer100g = totalFat * ratio * per100,
                                carbsPer100g = totalCarbs * ratio * per100,
                            )
                        }
                        .ifEmpty {
                            // With no ingredients, the whole dish becomes one ingredient named
                            // after the recipe, weighing totalGrams at the dish's own per-100 g
                            // values.
                            listOf(
                                IngredientItem(
                                    name = recipeName,
                                    amountGrams = totalGrams,
                                    caloriesPer100g = totalCal * 100f / totalGrams,
                                    proteinPer100g = totalProt * 100f / totalGrams,
                                    fatPer100g = totalFat * 100f / totalGrams,
                                    carbsPer100g = totalCarbs * 100f / totalGrams,
                                ),
                            )
                        }
                    // A failed recipe save is only logged; the diary entry below is still added.
                    runCatching {
                        recipeRepository.createRecipe(
                            RecipeCreateRequest(
                                name = recipeName,
                                ingredients = ingredients,
                                portionGrams = totalGrams,
                                photoUrl = imageUrl,
                            ),
                        )
                    }.onFailure { Log.w("FoodViewModel", "Recipe save failed", it) }
                }

                // The clarified totals and the adjusted totalGrams go into one entry. If this call
                // fails, the Error state replaces AddingAll.
                diaryRepository.addEntry(
                    DiaryEntryCreateRequest(
                        dishName = recipeName,
                        calories = totalCal,
                        protein = totalProt,
                        fat = totalFat,
                        carbs = totalCarbs,
                        portionGrams = totalGrams,
                        mealType = mealType,
                        imageUrl = imageUrl,
                        date = pendingDate,
                    ),
                )
                telemetry.diaryEntryAdded(mealType = mealType, source = "clarify")
                _state.value = FoodRecognitionState.AddedToDiary
            } catch (e: Exception) {
                _state.value = FoodRecognitionState.Error(mapError(e))
            }
        }
    }

    /** Add a product directly to diary. */
    fun addProductToDiary(
        name: String,
        calories: Int,
        protein: Float,
        fat: Float,
        carbs: Float,
        portionGrams: Float,
        mealType: String,
    ) {
        // No image is sent, and capturedImageUri is not read. On success the state is untouched;
        // only a failure publishes Error.
        viewModelScope.launch {
            try {
                diaryRepository.addEntry(
                    DiaryEntryCreateRequest(
                        dishName = name,
                        calories = calories,
                        protein = protein,
                        fat = fat,
                        carbs = carbs,
                        portionGrams = portionGrams,
                        mealType = mealType,
                        date = pendingDate,
                    )
                )
                telemetry.diaryEntryAdded(mealType = mealType, source = "product")
            } catch (e: Exception) {
                _state.value = FoodRecognitionState.Error(mapError(e))
            }
        }
    }
}
