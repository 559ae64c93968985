/*
 * Drives FindActivity through its toolbar SearchView. It covers filtering the eight shipped
 * recipes, opening a result in RecipeActivity from either data file, leaving the screen by
 * collapsing the search, and hiding the banner for premium or a recent reward. recipeList is
 * reloaded for each test and the default locale is put back after it, so neither carries into the
 * next test.
 */
package com.seltaria.ricerecipes

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.favorites.R
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FindTest {
    /**
     * Read when the instance is made, and JUnit makes one instance per test, so this is the locale
     * from before the test changed it.
     */
    private val locale = Locale.getDefault()

    @Before
    fun reset() {
        HomeActivity.recipeList = null
    }

    @After
    fun restoreLocale() {
        Locale.setDefault(locale)
    }

    private fun find() = Robolectric.buildActivity(FindActivity::class.java).setup().get()

    private fun search(activity: FindActivity) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)

    /**
     * rows() includes the list's footer as the last row, so dropLast(1) leaves only the results.
     */
    private fun results(activity: FindActivity) = rows(activity.findViewById<RecyclerView>(R.id.recipeListFind)).dropLast(1)

    private fun titles(activity: FindActivity) = results(activity).map { it.findViewById<TextView>(R.id.recipeTitle).text.toString() }

    /** Taps the first result and shows the recipe it opens. */
    private fun openFirst(activity: FindActivity): RecipeActivity {
        results(activity)[0].performClick()
        // Robolectric only records the started intent; building RecipeActivity from it shows what
        // the tap would display.
        return Robolectric.buildActivity(RecipeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    @Test
    fun filtersOnTitleAndDescriptionWithoutRegardToCase() {
        val activity = find()
        val searchView = search(activity).actionView as SearchView
        assertEquals(8, titles(activity).size)
        searchView.setQuery("saffron", false)
        assertEquals(listOf("Lemon risotto"), titles(activity))
        searchView.setQuery("SAFFRON", false)
        assertEquals(listOf("Lemon risotto"), titles(activity))
        searchView.setQuery("", false)
        assertEquals(8, titles(activity).size)
    }

    @Test
    fun tapShowsTheRecipe() {
        val activity = find()
        (search(activity).actionView as SearchView).setQuery("saffron", false)
        val recipe = openFirst(activity)
        assertEquals("Lemon risotto", recipe.findViewById<TextView>(R.id.textTitle).text.toString())
        // The ingredient lines keep their line breaks on the recipe screen.
        assertTrue(recipe.findViewById<TextView>(R.id.textIngredients).text.contains("Arborio rice, 1 cup\nLemon, 1"))
    }

    @Test
    fun tapFindsTheRecipeInTheOtherDataFile() {
        // Russian selects the regional file, so both the search and the opened recipe come from
        // that data.
        Locale.setDefault(Locale("ru"))
        val activity = find()
        (search(activity).actionView as SearchView).setQuery("тыкв", false)
        val recipe = openFirst(activity)
        assertEquals("Тыквенная каша", recipe.findViewById<TextView>(R.id.textTitle).text.toString())
    }

    @Test
    fun collapsingTheSearchLeavesTheScreen() {
        val activity = find()
        search(activity).collapseActionView()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerFollowsPremiumAndReward() {
        assertEquals(1, find().findViewById<AdView>(R.id.adView).loadRequests)
        // A reward time of now, stored in milliseconds as a string, counts as recent and hides the
        // banner.
        preferences("reward").edit().putString("numbers", System.currentTimeMillis().toString()).commit()
        assertEquals(View.INVISIBLE, find().findViewById<View>(R.id.adView).visibility)
        // Clears the reward so that premium alone must hide the next banner.
        preferences("reward").edit().clear().commit()
        preferences("premium").edit().putString("numbers", "1").commit()
        assertEquals(View.INVISIBLE, find().findViewById<View>(R.id.adView).visibility)
    }
}
