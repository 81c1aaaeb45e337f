/*
 * Reuses the recipe list screen, swapping only its query for the helper's favourite recipes.
 */
package com.lornetor.smoothies.fragments

import com.lornetor.smoothies.datas.DatabaseHelper

/**
 * The recipe list, showing only the favourites.
 */
class FavoriteFragment : RecipesFragment() {
    override fun loadRecipes(helper: DatabaseHelper) = helper.getFavoriteRecipes()
}
