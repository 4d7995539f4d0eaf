/*
 * Sends food lookups to the food API. Images are shrunk and re-encoded as JPEG in memory before a
 * multipart upload. Plain text and recipe text go to the same text endpoint, told apart by
 * sourceType. Barcode, search and popular-product calls pass straight through. recognizeImage and
 * uploadImage share compressImage and differ only in its limits: 512 px short side and 1 MB versus
 * 1024 px and 2 MB.
 */
package com.renmeza.app.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.renmeza.app.data.network.BarcodeResponse
import com.renmeza.app.data.network.FoodApiService
import com.renmeza.app.data.network.FoodRecognitionResponse
import com.renmeza.app.data.network.ImageUploadResponse
import com.renmeza.app.data.network.ProductResponse
import com.renmeza.app.data.network.SearchResult
import com.renmeza.app.data.network.TextRecognitionRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class FoodRepository @Inject constructor(
    private val api: FoodApiService,
    @ApplicationContext private val context: Context
) {
    /**
     * Sends the bytes as multipart field "image" named food.jpg. IllegalArgumentException from
     * compressImage reaches the caller before any request is made.
     */
    suspend fun recognizeImage(imageUri: Uri): FoodRecognitionResponse {
        val imageBytes = compressImage(imageUri)
        val requestBody = imageBytes.toRequestBody("image/jpeg".toMediaType())
        val part = MultipartBody.Part.createFormData("image", "food.jpg", requestBody)
        return api.recognize(part)
    }

    suspend fun uploadImage(imageUri: Uri): ImageUploadResponse {
        val imageBytes = compressImage(imageUri, maxShortSide = 1024, maxBytes = 2 * 1024 * 1024)
        val requestBody = imageBytes.toRequestBody("image/jpeg".toMediaType())
        val part = MultipartBody.Part.createFormData("image", "food.jpg", requestBody)
        return api.uploadImage(part)
    }

    suspend fun recognizeText(text: String): FoodRecognitionResponse =
        api.recognizeText(TextRecognitionRequest(text))

    /**
     * Same endpoint as recognizeText, but sourceType is set to "recipe" instead of left at its
     * default.
     */
    suspend fun recognizeRecipe(text: String): FoodRecognitionResponse =
        api.recognizeText(TextRecognitionRequest(text, sourceType = "recipe"))

    suspend fun getProductByBarcode(code: String): BarcodeResponse =
        api.getProductByBarcode(code)

    suspend fun searchFood(query: String): List<SearchResult> = api.searchFood(query)

    suspend fun getPopularProducts(): List<ProductResponse> = api.getPopularProducts()

    /**
     * Decodes the whole image at full resolution, shrinks it, then re-encodes it as JPEG. Throws
     * IllegalArgumentException when the URI cannot be opened or decoded into a bitmap.
     */
    private fun compressImage(uri: Uri, maxShortSide: Int = 512, maxBytes: Int = 1024 * 1024): ByteArray {
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("Cannot open image")
        val originalBitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)
        inputStream.close()
        if (originalBitmap == null) throw IllegalArgumentException("Cannot decode image")

        val width = originalBitmap.width
        val height = originalBitmap.height

        // Масштабируем до maxShortSide по короткой стороне
        val scale = if (min(width, height) > maxShortSide) {
            maxShortSide.toFloat() / min(width, height)
        } else 1f

        val scaledBitmap = if (scale < 1f) {
            val newWidth = (width * scale).toInt()
            val newHeight = (height * scale).toInt()
            // Filtering is on, so the downscaled image is smoothed rather than sampled by nearest
            // pixel.
            Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
        } else {
            originalBitmap
        }

        // Компрессируем до целевого размера
        var jpegQuality = 85
        var result: ByteArray
        do {
            val baos = ByteArrayOutputStream()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos)
            result = baos.toByteArray()
            jpegQuality -= 5
        } while (result.size > maxBytes && jpegQuality > 10)

        // When no scaling happened, this is the decoded original bitmap itself; it must not be
        // used after this point.
        scaledBitmap.recycle()

        return result
    }
}
