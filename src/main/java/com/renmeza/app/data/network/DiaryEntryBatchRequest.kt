package com.renmeza.app.data.network

import com.squareup.moshi.JsonClass

/** Batch of diary entries. */
@JsonClass(generateAdapter = true)
data class DiaryEntryBatchRequest(val entries: List<DiaryEntryCreateRequest>)
