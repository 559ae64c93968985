/*
 * Checks the home screen: which cards show, the four category rows and their shading, and where a
 * row or card leads, by building the next screen from the started intent. recipeList is cleared
 * before each test, so the screen loads the default file unless a test puts its own list in first.
 */
package com.seltaria.ricerecipes

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.favorites.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun reset() {
        HomeActivity.recipeList = null
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** Clicks a view on the home screen and returns the intent it started. */
    private fun click(target: (HomeActivity) -> View): Intent {
        val activity = home()
        target(activity).performClick()
        // Robolectric only records the started intent, so a test must build the next activity from
        // it.
        return shadowOf(activity).nextStartedActivity
    }

    private fun listTitles(intent: Intent): List<String> {
        val list = Robolectric.buildActivity(RecipesListActivity::class.java, intent).setup().get()
        // mapNotNull skips rows that have no textTitle view, such as the footer.
        return rows(list.findViewById(R.id.recycleView)).mapNotNull { it.findViewById<TextView>(R.id.textTitle)?.text?.toString() }
    }

    @Test
    fun startsWithCardsAndFourShadedRows() {
        val activity = home()
        for (card in listOf(R.id.mItemAll, R.id.mItemKategoria100, R.id.mItemKategoria101, R.id.mItemKategoria102, R.id.mItemKategoria103)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(card).visibility)
        }
        val rows = activity.findViewById<LinearLayout>(R.id.mainLinearLayout)
        assertEquals(
            listOf(R.string.title_0, R.string.title_1, R.string.title_2, R.string.title_3).map { activity.getString(it) },
            (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        )
        // The cast fails the test if the background is any drawable other than a plain color.
        assertEquals(activity.getColor(R.color.itemBackground), (rows.getChildAt(2).background as ColorDrawable).color)
        assertNull(rows.getChildAt(3).background)
    }

    @Test
    fun mealCardsHideWhenNoRecipeHasAMealType() {
        // Set before home(), so onCreate keeps this one recipe. Its mealType of 0 is below 100, so
        // no code is found and the meal cards are hidden.
        HomeActivity.recipeList = arrayListOf(Recipe(500000, "Plain rice", "Boil it.", "Rice", 0, 0))
        val activity = home()
        assertEquals(0, HomeActivity.itemsCardViewX.single().category)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mItemKategoria101).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mItemAll).visibility)
    }

    @Test
    fun rowOpensItsCategory() {
        val intent = click { it.findViewById<LinearLayout>(R.id.mainLinearLayout).getChildAt(0) }
        assertEquals(listOf("Chicken pilaf", "Vegetable pilaf"), listTitles(intent))
    }

    @Test
    fun mealCardOpensThatMealType() {
        val intent = click { it.findViewById(R.id.mItemKategoria100) }
        // The card passes its meal-type code, not a category, under the same numCategory key.
        assertEquals(100, intent.getIntExtra("numCategory", -1))
        assertEquals(listOf("Milk rice porridge", "Pumpkin porridge"), listTitles(intent))
    }

    @Test
    fun allCardListsEveryRecipe() {
        val intent = click { it.findViewById(R.id.mItemAll) }
        // The all card starts FindActivity with no extras, as showCategory does for an empty code.
        val find = Robolectric.buildActivity(FindActivity::class.java, intent).setup().get()
        val titles = rows(find.findViewById<RecyclerView>(R.id.recipeListFind))
            .mapNotNull { it.findViewById<TextView>(R.id.recipeTitle)?.text?.toString() }
        // Every recipe is listed in recipeList order: eight in the default file.
        assertEquals(HomeActivity.recipeList.map { it.title }, titles)
        assertEquals(8, titles.size)
    }
}
