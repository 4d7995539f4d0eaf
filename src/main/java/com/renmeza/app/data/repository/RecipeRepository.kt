/*
 * Passes recipe listing, lookup, creation, update and deletion straight to RecipeApiService,
 * adding no caching or error handling, so any exception from the service reaches callers
 * unchanged.
 */
package com.renmeza.app.data.repository

import com.renmeza.app.data.network.RecipeApiService
import com.renmeza.app.data.network.RecipeCreateRequest
import com.renmeza.app.data.network.RecipeListResponse
import com.renmeza.app.data.network.RecipeResponse
import com.renmeza.app.data.network.RecipeUpdateRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecipeRepository @Inject constructor(
    private val api: RecipeApiService
) {
    /**
     * By default the list starts at offset 0 and asks for 50 recipes; a null search is passed on
     * as is.
     */
    suspend fun getRecipes(skip: Int = 0, limit: Int = 50, search: String? = null): RecipeListResponse {
        return api.getRecipes(skip, limit, search)
    }

    suspend fun getRecipe(recipeId: Int): RecipeResponse {
        return api.getRecipe(recipeId)
    }

    suspend fun createRecipe(request: RecipeCreateRequest): RecipeResponse {
        return api.createRecipe(request)
    }

    suspend fun updateRecipe(recipeId: Int, request: RecipeUpdateRequest): RecipeResponse {
        return api.updateRecipe(recipeId, request)
    }

    suspend fun deleteRecipe(recipeId: Int) {
        api.deleteRecipe(recipeId)
    }
}
