package com.renmeza.app.util

object ImageUtils {
    // Базовый адрес приходит с "/" на конце;
    // нужно убрать лишний слэш, чтобы не было двойного при подстановке пути.
    private val baseUrl = "https://api.kali.example/".trimEnd('/')

    fun resolveImageUrl(path: String?): String? {
        if (path.isNullOrEmpty()) return null

        // Если путь уже полный URL – отдаём как есть
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path
        }

        // Иначе приклеиваем чистый baseUrl + один слеш + путь, вернувшийся бэкендом
        val cleanPath = path.trimStart('/')
        return "$baseUrl/$cleanPath"
    }
}
