package ru.rustore.sdk.install.referrer.model

/**
 * Номер телефона пользователя.
 *
 * @property number номер в любом написании, например "+7 (912) 345-67-89"
 */
public class PhoneNumber(
    public val number: String,
)
