package ru.rustore.sdk.install.referrer.internal

import android.content.Context

/**
 * Handed to InstallReferrerController; no caller reads anything from it.
 */
internal class AppInfoProvider(
    context: Context,
)
