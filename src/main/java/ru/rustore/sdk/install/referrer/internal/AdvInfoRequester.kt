/*
 * Holds the AdvInfoBinder that PhoneNumberEventReporter reads through the controller.
 */
package ru.rustore.sdk.install.referrer.internal

internal class AdvInfoRequester(
    connector: AdvInfoBinder,
) {
    val advInfoBinder: AdvInfoBinder = connector
}
