/*
 * Payment-flow events are built as screen-level open classes with view-model subclasses beneath
 * them, plus some standalone events. The objects are singletons, so each such event is one shared
 * instance.
 */
package com.renmeza.app.ui.viewmodels

/**
 * One-off events of the payment flow, sent by SubscriptionViewModel and handled by SubscribeScreen.
 *
 * The view model sends [OpenUrl], [Error] and [PaymentSuccess]; the screen matches on [OpenChrome],
 * [CheckoutError] and [PaymentSucceeded]. Each view-model event is a subtype of the screen event it
 * stands for, so both sides name the same events. Not sealed: CheckoutEventCollector matches only the
 * view model's three.
 */
abstract class CheckoutEvent {
    /** Open the payment page in a Custom Tab, falling back to the browser. */
    open class OpenChrome(val confirmationUrl: String) : CheckoutEvent()

    /**
     * Hands url to OpenChrome as confirmationUrl, so code matching OpenChrome reads the same
     * address.
     */
    class OpenUrl(val url: String) : OpenChrome(url)

    /** Open the payment page in the browser directly. */
    class OpenBrowserFallback(val confirmationUrl: String) : CheckoutEvent()

    open class CheckoutError(val message: String) : CheckoutEvent()

    /**
     * Passes its message up, so code matching CheckoutError reads it through message.
     */
    class Error(message: String) : CheckoutError(message)

    /** Polling ran out of attempts without seeing an active subscription. */
    object PollingTimeout : CheckoutEvent()

    open class PaymentSucceeded : CheckoutEvent()

    object PaymentSuccess : PaymentSucceeded()

    class PaymentFailed(val status: String, val reason: String) : CheckoutEvent()

    object PaymentCanceled : CheckoutEvent()
}
