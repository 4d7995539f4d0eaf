package ru.rustore.sdk.install.referrer.internal

/**
 * Handed to InstallReferrerController; no caller reads anything from it.
 */
internal class ReferrerServiceHelper
