/*
 * Retrofit interface for recipes under the recipes/ path: a paged and searchable list, create, and
 * fetch, update and delete by numeric id.
 */
package com.renmeza.app.data.network

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call is a suspend function, so it runs from a coroutine. By default, getRecipes asks for
 * 50 recipes from offset 0 and leaves out the search query when it is null. deleteRecipe returns
 * no body.
 */
interface RecipeApiService {

    /** Список рецептов */
    @GET("recipes/")
    suspend fun getRecipes(
        @Query("skip")   skip: Int    = 0,
        @Query("limit")  limit: Int   = 50,
        @Query("search") search: String? = null,
    ): RecipeListResponse

    /** Создать рецепт */
    @POST("recipes/")
    suspend fun createRecipe(@Body request: RecipeCreateRequest): RecipeResponse

    /** Получить рецепт */
    @GET("recipes/{id}")
    suspend fun getRecipe(@Path("id") recipeId: Int): RecipeResponse

    /** Обновить рецепт */
    @PUT("recipes/{id}")
    suspend fun updateRecipe(
        @Path("id") recipeId: Int,
        @Body request: RecipeUpdateRequest,
    ): RecipeResponse

    /** Удалить рецепт */
    @DELETE("recipes/{id}")
    suspend fun deleteRecipe(@Path("id") recipeId: Int)
}
