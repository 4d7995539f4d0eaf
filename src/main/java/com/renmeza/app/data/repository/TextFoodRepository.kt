package com.renmeza.app.data.repository

import com.renmeza.app.data.network.CalculateRequest
import com.renmeza.app.data.network.ParsedDishDto
import com.renmeza.app.data.network.StreamEventDto
import com.renmeza.app.data.network.TextFoodApiService
import com.renmeza.app.data.network.TextRecognitionRequest
import com.renmeza.app.data.network.UserContextDto
import com.renmeza.app.ui.viewmodels.LiveDish
import com.renmeza.app.ui.viewmodels.StreamEvent
import com.renmeza.app.ui.viewmodels.TextCalculationResult
import com.renmeza.app.ui.viewmodels.TextIngredient
import com.renmeza.app.ui.viewmodels.TextParsedDish
import com.squareup.moshi.Moshi
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

/**
 * Text meal input: the live parse reads the server-sent events of food/parse-stream
 * ("data: <StreamEventDto>" lines; type "dish" or "done"), and calculate goes through food/calculate.
 * Confidence "sure" reads as SURE, any other value as APPROXIMATE.
 */
@Singleton
class TextFoodRepository @Inject constructor(
    private val api: TextFoodApiService,
    private val okHttpClient: OkHttpClient,
    private val retrofit: Retrofit,
    private val moshi: Moshi
) {
    fun parseStream(text: String): Flow<StreamEvent> = flow {
        val body = moshi.adapter(TextRecognitionRequest::class.java).toJson(TextRecognitionRequest(text))
        val request = Request.Builder()
            .url(retrofit.baseUrl().resolve("food/parse-stream")!!)
            .header("Accept", "text/event-stream")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        val adapter = moshi.adapter(StreamEventDto::class.java)
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("parse-stream HTTP ${response.code}")
            val source = response.body!!.source()
            while (true) {
                val line = source.readUtf8Line() ?: break
                if (!line.startsWith("data:")) continue
                val event = adapter.fromJson(line.removePrefix("data:").trim()) ?: continue
                when (event.type) {
                    "dish" -> emit(
                        StreamEvent.Dish(
                            LiveDish(
                                index = event.index ?: 0,
                                name = event.name ?: "",
                                weight = event.weight ?: "",
                                kcal = event.kcal ?: 0,
                                confidence = event.confidence.toTextConfidence()
                            )
                        )
                    )
                    "done" -> emit(StreamEvent.Done(totalKcal = event.totalKcal ?: 0, count = event.count ?: 0))
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    suspend fun calculate(originalText: String, parsedDishes: List<LiveDish>, goalKcal: Int): TextCalculationResult {
        // The view model reports a TimeoutCancellationException as "time exceeded".
        val response = withTimeout(CALCULATE_TIMEOUT_MS) {
            api.calculate(
                CalculateRequest(
                    text = originalText,
                    parsedDishes = parsedDishes.map { ParsedDishDto(name = it.name, weight = it.weight) },
                    userContext = UserContextDto(goalKcal = goalKcal)
                )
            )
        }
        return TextCalculationResult(
            originalText = originalText,
            dishes = response.dishes.map { dish ->
                TextParsedDish(
                    name = dish.name,
                    weightLabel = dish.weightLabel,
                    kcal = dish.kcal,
                    protein = dish.protein,
                    fat = dish.fat,
                    carbs = dish.carbs,
                    confidence = dish.confidence.toTextConfidence(),
                    ingredients = dish.ingredients.map { TextIngredient(name = it.name, amount = it.amount) }
                )
            },
            totalKcal = response.total.kcal,
            totalProtein = response.total.protein,
            totalFat = response.total.fat,
            totalCarbs = response.total.carbs
        )
    }

    private fun String?.toTextConfidence(): TextConfidence =
        if (this == "sure") TextConfidence.SURE else TextConfidence.APPROXIMATE

    private companion object {
        const val CALCULATE_TIMEOUT_MS = 30_000L
    }
}
