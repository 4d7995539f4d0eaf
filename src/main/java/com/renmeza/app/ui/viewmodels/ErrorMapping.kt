/*
 * Turns a failed call's exception into text for the user, both as a function and as an extension.
 */
package com.renmeza.app.ui.viewmodels

import java.io.IOException
import retrofit2.HttpException

/**
 * The message a view model shows for a failed call: the server's status, a lost connection, or
 * the exception's own text.
 */
internal fun mapError(e: Throwable): String = when (e) {
    is HttpException -> "Ошибка сервера: ${e.code()}"
    is IOException -> "Нет соединения с сервером"
    else -> e.message ?: "Неизвестная ошибка"
}

/**
 * A separate JVM name is needed because both forms compile to a static mapError taking one
 * Throwable.
 */
@JvmName("mapThisError")
internal fun Throwable.mapError(): String = mapError(this)
