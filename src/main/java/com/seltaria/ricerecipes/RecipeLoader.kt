/*
 * Parses the bundled JSON array into Recipe objects in file order and picks the file by the
 * device's default language.
 */
package com.seltaria.ricerecipes

import android.content.Context
import org.json.JSONArray
import java.util.Locale

/**
 * Reads the recipes shipped as a raw JSON array. The languages below have their own file, whose
 * recipe numbers start at 0; elsewhere they start at 500000, as FindActivity expects.
 */
class RecipeLoader(private val context: Context) {

    fun loadRecipes(): ArrayList<Recipe> {
        // Read on each call, so a locale changed later affects only later loads.
        val language = Locale.getDefault().language
        val file = if (language in listOf("uk", "ru", "kk", "az", "be")) R.raw.recipes_regional else R.raw.recipes
        // use closes the stream after reading. Malformed JSON or a missing field throws
        // JSONException, which is not caught here.
        val json = JSONArray(context.resources.openRawResource(file).bufferedReader().use { it.readText() })
        val recipes = ArrayList<Recipe>()
        for (i in 0 until json.length()) {
            val item = json.getJSONObject(i)
            recipes.add(
                Recipe(
                    item.getInt("number"),
                    item.getString("title"),
                    item.getString("description"),
                    item.getString("ingredients"),
                    item.getInt("category"),
                    item.getInt("mealType")
                )
            )
        }
        return recipes
    }
}
