package com.renmeza.app.data.network

data class ImageUploadResponse(val image_url: String)
