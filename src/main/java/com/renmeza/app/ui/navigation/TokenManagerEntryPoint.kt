package com.renmeza.app.ui.navigation

import com.renmeza.app.data.auth.TokenManager

/**
 * Single accessor; every implementation must supply the token manager.
 */
interface TokenManagerEntryPoint {
    fun tokenManager(): TokenManager
}
