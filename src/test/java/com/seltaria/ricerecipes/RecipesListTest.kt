/*
 * Checks RecipesListActivity against the in-memory database. Each row shows a recipe's title,
 * ingredients, picture and the rating count and mean from its posts, follows later posts live, and
 * stops once the screen is destroyed. The tests also cover the analytics event, the banner rules,
 * the toolbar actions and the recipe a tap passes on; reset empties the database and recipeList
 * first.
 */
package com.seltaria.ricerecipes

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.favorites.R
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.FirebaseDatabase
import com.hedgehog.ratingbar.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecipesListTest {
    /**
     * Posts sit under ricerecipes/user-posts/<recipe number>/<post key>, and each has an optional
     * starCount.
     */
    private val posts = FirebaseDatabase.getInstance().reference.child("ricerecipes").child("user-posts")

    @Before
    fun reset() {
        HomeActivity.recipeList = null
        // Null at the root removes every node, so no test sees another test's posts.
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    /**
     * The category travels under numCategory, as showCategory sends it; 0 is the default here.
     */
    private fun controller(category: Int = 0) = Robolectric.buildActivity(
        RecipesListActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RecipesListActivity::class.java).putExtra("numCategory", category)
    ).setup()

    private fun list(category: Int = 0): RecipesListActivity = controller(category).get()

    private fun firstRow(activity: RecipesListActivity) = rows(activity.findViewById(R.id.recycleView))[0]

    @Test
    fun rowsShowRecipesAndFollowTheirRatings() {
        // Post c has no starCount yet still counts: three posts give (3) and a mean of (5 + 3) / 3
        // = 2.67, shown as 2.7.
        posts.child("500000").setValue(
            mapOf("a" to mapOf("starCount" to 5), "b" to mapOf("starCount" to 3), "c" to mapOf("author" to "x"))
        )
        val controller = controller()
        val activity = controller.get()
        var row = firstRow(activity)
        assertEquals("Chicken pilaf", row.findViewById<TextView>(R.id.textTitle).text.toString())
        // The ingredient lines are joined by spaces after an Ingredients label.
        assertEquals("Ingredients: Rice, 2 cups Chicken, 500 g Carrot, 2 Onion, 1", row.findViewById<TextView>(R.id.textIngredients).text.toString())
        assertNotNull(row.findViewById<ImageView>(R.id.imageRecipe).drawable)
        assertEquals("(3)", row.findViewById<TextView>(R.id.textKol).text.toString())
        assertEquals("2.7", row.findViewById<TextView>(R.id.textMark).text.toString())
        // 8 / 3 stars, shown in half-star steps
        assertEquals(2.5f, row.findViewById<RatingBar>(R.id.ratingBar).rating, 0f)

        // A fourth post with 4 stars gives (5 + 3 + 0 + 4) / 4 = 3.0 over four posts.
        posts.child("500000").child("d").setValue(mapOf("starCount" to 4))
        row = firstRow(activity)
        assertEquals("(4)", row.findViewById<TextView>(R.id.textKol).text.toString())
        assertEquals("3.0", row.findViewById<TextView>(R.id.textMark).text.toString())

        // A closed screen hears no more changes.
        controller.pause().stop().destroy()
        // The observer is added after destroy, so any change it counts could only come from a
        // listener left on the database.
        var changes = 0
        activity.findViewById<RecyclerView>(R.id.recycleView).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changes++ }
            })
        posts.child("500000").child("e").setValue(mapOf("starCount" to 1))
        assertEquals(0, changes)
    }

    @Test
    fun logsItsEventAndAsksForABanner() {
        val activity = list()
        // last() takes the newest logged event, so events from earlier screens do not matter.
        assertEquals("list_screen", FirebaseAnalytics.getInstance(activity).events.last())
        val adView = activity.findViewById<AdView>(R.id.adView)
        assertEquals(1, adView.loadRequests)
        assertEquals(View.VISIBLE, adView.visibility)
    }

    @Test
    fun premiumOrAFreshRewardHidesTheBanner() {
        preferences("premium").edit().putString("numbers", "1").commit()
        assertEquals(View.INVISIBLE, list().findViewById<View>(R.id.adView).visibility)
        preferences("premium").edit().clear().commit()

        // Gives a time the given number of hours before now, in milliseconds as a string, like the
        // stored reward.
        val hoursAgo = { hours: Long -> (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours)).toString() }
        preferences("reward").edit().putString("numbers", hoursAgo(1)).commit()
        assertEquals(View.INVISIBLE, list().findViewById<View>(R.id.adView).visibility)
        // Twenty-five hours back no longer hides the banner, which is then loaded, while one hour
        // back did hide it.
        preferences("reward").edit().putString("numbers", hoursAgo(25)).commit()
        assertEquals(1, list().findViewById<AdView>(R.id.adView).loadRequests)
    }

    @Test
    fun menuOpensSearch() {
        val activity = list()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)
        assertEquals(FindActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun arrowGoesBack() {
        val activity = list()
        // The navigation arrow is taken to be the toolbar's first ImageButton child.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOpensTheRecipe() {
        val activity = list(100)
        // Category 100 lists Milk rice porridge and then Pumpkin porridge, so row 1 is the pumpkin
        // one; the click goes to the row's relative view.
        rows(activity.findViewById(R.id.recycleView))[1].findViewById<View>(R.id.relative).performClick()
        // single() also checks that exactly one recipe was passed.
        val recipe = (shadowOf(activity).nextStartedActivity.getSerializableExtra("numRecipe") as ArrayList<*>).single() as Recipe
        assertEquals("Pumpkin porridge", recipe.title)
    }
}
