/*
 * Hilt entry point giving code without injection the token manager from the singleton component.
 */
package com.renmeza.app.ui.navigation

import com.renmeza.app.data.auth.TokenManager

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface TokenManagerEntryPoint {
    fun tokenManager(): TokenManager
}
