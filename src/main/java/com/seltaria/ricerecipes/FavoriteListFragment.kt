/*
 * Builds a plain ListView of favorite titles for one preference key and opens the tapped recipe in
 * RecipeActivity. It loads the static HomeActivity.recipeList first when no other screen has done
 * so, and the two subclasses differ only in the key they pass.
 */
package com.seltaria.ricerecipes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment

/**
 * One favorites list: the recipes whose numbers stand as a string set under key in the
 * SharedPreferences "favorites", by title in HomeActivity.recipeList order.
 */
abstract class FavoriteListFragment(private val key: String) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (HomeActivity.recipeList == null) {
            HomeActivity.recipeList = RecipeLoader(requireContext()).loadRecipes()
        }
        // A key that was never written gives the empty default, so the page then lists nothing.
        val numbers = requireContext().getSharedPreferences("favorites", Context.MODE_PRIVATE)
            .getStringSet(key, emptySet())!!
        // Numbers are compared as strings, so recipe 500003 matches only a stored "500003", and
        // stored numbers with no recipe are skipped.
        val favorites = HomeActivity.recipeList.filter { it.number.toString() in numbers }

        val listView = ListView(requireContext())
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, favorites.map { it.title })
        listView.setOnItemClickListener { _, _, position, _ ->
            // The recipe travels as a one-element list under "numRecipe", as from the other lists.
            val intent = Intent(requireContext(), RecipeActivity::class.java)
            // position indexes favorites directly because the adapter rows were built from it in
            // the same order.
            intent.putExtra("numRecipe", arrayListOf(favorites[position]))
            startActivity(intent)
        }
        return listView
    }
}

class FavoriteOneFragment : FavoriteListFragment("one")

class FavoriteTwoFragment : FavoriteListFragment("two")
