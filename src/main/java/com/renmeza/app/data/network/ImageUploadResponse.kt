/*
 * Result of uploadImage; the property name image_url is the JSON key.
 */
package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageUploadResponse(val image_url: String)
