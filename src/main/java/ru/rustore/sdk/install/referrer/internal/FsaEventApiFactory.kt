/*
 * Each call makes a new FsaEventApi, an object with no state.
 */
package ru.rustore.sdk.install.referrer.internal

/**
 * Builds the FSA API object for ReferrerDependencies.fsaEventApi.
 */
internal object FsaEventApiFactory : () -> FsaEventApi {
    override fun invoke(): FsaEventApi = FsaEventApi()
}
