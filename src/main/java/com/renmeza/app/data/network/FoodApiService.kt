/*
 * Retrofit interface of suspend calls for food recognition from text or an image, image upload,
 * search, popular products and barcode lookup. Retrofit generates the implementation, and the
 * configured converter maps each JSON reply to the declared type.
 */
package com.renmeza.app.data.network

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface FoodApiService {

    @POST("food/recognize-text")
    suspend fun recognizeText(@Body request: TextRecognitionRequest): FoodRecognitionResponse

    /**
     * Multipart calls take a prebuilt MultipartBody.Part, so the caller sets the part name and
     * media type.
     */
    @Multipart
    @POST("food/recognize")
    suspend fun recognize(@Part image: MultipartBody.Part): FoodRecognitionResponse

    @Multipart
    @POST("food/upload")
    suspend fun uploadImage(@Part image: MultipartBody.Part): ImageUploadResponse

    @GET("food/search")
    suspend fun searchFood(@Query("q") query: String): List<SearchResult>

    @GET("food/popular")
    suspend fun getPopularProducts(): List<ProductResponse>

    /**
     * Retrofit URL-encodes the code when it fills in the path segment.
     */
    @GET("food/barcode/{code}")
    suspend fun getProductByBarcode(@Path("code") code: String): BarcodeResponse
}
