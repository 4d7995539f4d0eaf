package ru.rustore.sdk.install.referrer.model

/**
 * Событие аутентификации пользователя в приложении.
 *
 * @property phoneNumber номер телефона, с которым пользователь вошёл
 * @property token токен приложения для отправки события
 */
public class AuthEvent(
    public val phoneNumber: PhoneNumber,
    public val token: String,
)
