/*
 * Holds the Context that FsaEventRepository keeps next to its API object.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context

internal class AppContextHolder(
    val context: Context,
)
