package com.seltaria.ricerecipes

import java.io.Serializable

/**
 * One recipe of the shipped data. ingredients holds one ingredient a line; category is 0 to 13 and
 * mealType 100 to 103, or 0 for none.
 */
data class Recipe(
    val number: Int,
    val title: String,
    val description: String,
    val ingredients: String,
    val category: Int,
    val mealType: Int
) : Serializable
