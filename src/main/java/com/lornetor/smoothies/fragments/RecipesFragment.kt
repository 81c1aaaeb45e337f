/*
 * Builds a bare RecyclerView in onCreateView and fills it in onResume from loadRecipes, the one
 * hook subclasses override to change what is listed. Each resume fetches the helper singleton and
 * sets a new RecipeAdapter over a fresh copy of the result.
 */
package com.lornetor.smoothies.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lornetor.detoxsmoothies.R
import com.lornetor.smoothies.adapters.RecipeAdapter
import com.lornetor.smoothies.datas.DatabaseHelper
import com.lornetor.smoothies.recipe.Recipe

/**
 * Lists the recipes of each type in R.array.recipe_types, type after type. The list is built again
 * on every resume, so a favourite changed on the details screen shows on return.
 */
open class RecipesFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        val recipes = loadRecipes(DatabaseHelper.getInstance(requireContext()))
        recyclerView.adapter = RecipeAdapter(ArrayList(recipes), requireContext())
    }

    /**
     * With types Detox then Fruit, all Detox rows precede any Fruit row; a type missing from the
     * array, or differing in case, is never listed.
     */
    open fun loadRecipes(helper: DatabaseHelper): List<Recipe> =
            resources.getStringArray(R.array.recipe_types).flatMap { helper.getRecipesByType(it) }
}
