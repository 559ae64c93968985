/*
 * Fills the title, ingredients and description views from the recipe in the launching intent.
 */
package com.seltaria.ricerecipes

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the recipe that the lists hand on under "numRecipe", as a one-element ArrayList.
 */
class RecipeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe)

        // Throws if the extra is missing, is not an ArrayList, is empty or has no Recipe first;
        // later elements are ignored.
        val recipe = (intent.getSerializableExtra("numRecipe") as ArrayList<*>)[0] as Recipe
        findViewById<TextView>(R.id.textTitle).text = recipe.title
        findViewById<TextView>(R.id.textIngredients).text = recipe.ingredients
        findViewById<TextView>(R.id.textDescription).text = recipe.description
    }
}
