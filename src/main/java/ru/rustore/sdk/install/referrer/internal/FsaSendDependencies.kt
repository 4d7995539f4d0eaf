package ru.rustore.sdk.install.referrer.internal

/**
 * The stored event and what sending it needs, shared by FsaEventLoader, FsaEventSender and
 * ReferrerSuccessListener.
 */
internal class FsaSendDependencies(
    val storage: FsaEventStorage,
    val repository: FsaEventRepository,
)
