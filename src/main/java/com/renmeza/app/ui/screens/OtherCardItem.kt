/*
 * Maps card clicks to actions: FAQ goes to an optional callback, while privacy and terms open
 * fixed web pages through view intents on the given context.
 */
package com.renmeza.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * OtherCardItem - контент карточки информации.
 */
internal class OtherCardItem(
    private val onNavigateToFaq: (() -> Unit)?,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content() {
        OtherCard(
            onFaqClick = { onNavigateToFaq?.invoke() },
            onPrivacyClick = {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.nutrition.example"))
                )
            },
            onTermsClick = {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.nutrition.example"))
                )
            }
        )
    }
}
