/*
 * Pairs the FSA API object with the application context holder.
 */
package ru.rustore.sdk.install.referrer.internal

internal class FsaEventRepository(
    val fsaEventApi: FsaEventApi,
    val appContextHolder: AppContextHolder,
)
