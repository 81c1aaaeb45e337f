/*
 * Parses the recipes.json asset, a JSON array of objects, into Recipe values in array order.
 */
package com.lornetor.smoothies.datas

import android.content.Context
import com.lornetor.smoothies.recipe.Recipe
import org.json.JSONArray

/**
 * The recipes that the first run puts in the database, read in file order from assets/recipes.json.
 */
object RecipeSource {
    fun load(context: Context): List<Recipe> {
        val json = JSONArray(context.assets.open("recipes.json").bufferedReader().use { it.readText() })
        return (0 until json.length()).map {
            val item = json.getJSONObject(it)
            // getString throws JSONException when a key is missing, so one incomplete entry fails
            // the whole load.
            Recipe(item.getString("name"), item.getString("type"), item.getString("need"),
                    item.getString("prepare"), item.getString("benefit"), item.getString("imageUrl"))
        }
    }
}
