/*
 * States of one barcode lookup: Idle before a scan, Loading while it runs, then Found with the
 * BarcodeResponse, NotFound, or Error with a message.
 */
package com.renmeza.app.ui.viewmodels

import com.renmeza.app.data.network.BarcodeResponse

/**
 * NotFound keeps the scanned code, so the screen can show which barcode is unknown.
 */
sealed class BarcodeState {
    object Idle : BarcodeState()
    object Loading : BarcodeState()
    data class Found(val product: BarcodeResponse) : BarcodeState()
    data class NotFound(val code: String) : BarcodeState()
    data class Error(val message: String) : BarcodeState()
}
