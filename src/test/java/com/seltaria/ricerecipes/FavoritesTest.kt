/*
 * Checks the favorites screen: each tab page lists its own preference set, the selected tab title
 * changes color, and NonScrollExpandableListView measures every row. favorites() seeds both sets
 * and attaches a fresh FavoritesFragment to a bare activity.
 */
package com.seltaria.ricerecipes

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.favorites.FavoritesFragment
import app.favorites.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    private fun favorites(): FavoritesFragment {
        // Makes the pages load the recipes again rather than reuse a list that a previous test
        // left in the static field.
        HomeActivity.recipeList = null
        // Sets are stored unordered, so the order on a page must come from the recipe list, not
        // from the order written here.
        preferences("favorites").edit()
            .putStringSet("one", setOf("500003", "500000"))
            .putStringSet("two", setOf("500006"))
            .commit()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = FavoritesFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs work posted to the main looper while the fragment was attached, before the tests
        // read its views.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun tabsListEachFavoritesSet() {
        val pages = favorites().childFragmentManager.fragments
        // Finds each page by its class among the child fragments; single() fails on a missing or
        // repeated page.
        val titles = listOf(FavoriteOneFragment::class.java, FavoriteTwoFragment::class.java).map { page ->
            val list = pages.single { page.isInstance(it) }.requireView() as ListView
            (0 until list.adapter.count).map { list.adapter.getItem(it) }
        }
        assertEquals(listOf(listOf("Chicken pilaf", "Lemon risotto"), listOf("Tuna rice salad")), titles)
    }

    @Test
    fun selectedTabTitleTurnsRed() {
        val fragment = favorites()
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.select()
        // The titles are custom TextViews, so the color is read from each tab's customView rather
        // than from the TabLayout.
        val colors = (0..1).map { (tabs.getTabAt(it)!!.customView as TextView).currentTextColor }
        assertEquals(listOf(R.color.tabColor, R.color.red2).map { fragment.requireContext().getColor(it) }, colors)
    }

    @Test
    fun nonScrollListMeasuresEveryRow() {
        val context = RuntimeEnvironment.getApplication()
        val list = NonScrollExpandableListView(context)
        ScrollView(context).addView(list)
        // With no divider, the expected height is just the number of rows times the row height.
        list.divider = null
        list.setAdapter(object : BaseExpandableListAdapter() {
            override fun getGroupCount() = 3
            override fun getChildrenCount(group: Int) = 1
            override fun getGroup(group: Int) = group
            override fun getChild(group: Int, child: Int) = child
            override fun getGroupId(group: Int) = group.toLong()
            override fun getChildId(group: Int, child: Int) = child.toLong()
            override fun hasStableIds() = false
            override fun isChildSelectable(group: Int, child: Int) = false
            override fun getGroupView(group: Int, expanded: Boolean, view: View?, parent: ViewGroup?) = row()
            override fun getChildView(group: Int, child: Int, last: Boolean, view: View?, parent: ViewGroup?) = row()
            private fun row() = TextView(context).apply { layoutParams = AbsListView.LayoutParams(100, 40) }
        })
        (0..2).forEach { list.expandGroup(it) }
        // An unspecified height is what a ScrollView passes to its child, and a plain ListView
        // then measures only its first row.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Six rows of 40 pixels each give 240.
        assertEquals(6 * 40, list.measuredHeight)
    }
}
