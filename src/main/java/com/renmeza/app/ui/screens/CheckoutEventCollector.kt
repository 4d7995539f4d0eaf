package com.renmeza.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.renmeza.app.ui.viewmodels.CheckoutEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Реализует [FlowCollector] для обработки [CheckoutEvent] из ViewModel.
 * Обрабатывает три типа событий:
 * - [CheckoutEvent.OpenUrl] — открывает ссылку на оплату в браузере/приложении
 * - [CheckoutEvent.Error] — показывает snackbar с текстом ошибки
 * - [CheckoutEvent.PaymentSuccess] — включает флаг [showSuccessDialog]
 */
private class CheckoutEventCollector(
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val showSuccessDialog: MutableState<Boolean>,
) : FlowCollector<CheckoutEvent> {
    /**
     * Runs once per emitted event. Because it suspends, the next event is not handled until this
     * call returns.
     */
    override suspend fun emit(event: CheckoutEvent) {
        when (event) {
            is CheckoutEvent.OpenUrl -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(event.url))
                context.startActivity(intent)
            }
            is CheckoutEvent.Error -> {
                // showSnackbar suspends until the snackbar is dismissed or times out, so events
                // queued behind an error wait for it.
                snackbarHostState.showSnackbar(event.message)
            }
            is CheckoutEvent.PaymentSuccess -> {
                // Only ever set to true here. Resetting it is left to whoever shows the dialog.
                showSuccessDialog.value = true
            }
        }
    }
}
