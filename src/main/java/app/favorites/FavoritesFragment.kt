/*
 * Shows a favorites screen with two swipeable pages, FavoriteOneFragment and FavoriteTwoFragment,
 * and a tab strip above them. onCreate stores the context first; onCreateView then fills the pager
 * through TabPagerAdapter, links the TabLayout to it and calls setupTabs. setupTabs swaps each tab
 * for a custom TextView and recolors the text when the selection changes. The selected tab is
 * shown in red2 and the other in tabColor, with a thin divider between tabs.
 */
package app.favorites

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltaria.ricerecipes.FavoriteOneFragment
import com.seltaria.ricerecipes.FavoriteTwoFragment
import com.google.android.material.tabs.TabLayout

class FavoritesFragment : Fragment(){

    private var rootView: View? = null

    private lateinit var tabLayout:TabLayout
    private lateinit var viewPager:ViewPager
    /**
     * Set in onCreate, which runs before onCreateView, so setupTabs can read it without an
     * uninitialized-property error.
     */
    private lateinit var con: Context

    /**
     * Must run after setupWithViewPager, which creates the tabs: getTabAt would return null before
     * that and fail the !! check, and a later relink would discard these custom views.
     */
    private fun setupTabs(){

        View.inflate(context, R.layout.tab_title,null).apply {
            (this as TextView).text = getString(R.string.FAV_T0)
            // Tab 0 starts in the selected color because the pager opens on page 0.
            setTextColor(ContextCompat.getColor(con, R.color.red2))
        }.also {
            tabLayout.getTabAt(0)!!.customView = it
        }

        View.inflate(con, R.layout.tab_title, null).apply {
            (this as TextView).text = getString(R.string.FAV_T1)
            setTextColor(ContextCompat.getColor(con, R.color.tabColor))
        }.also {
            tabLayout.getTabAt(1)!!.customView = it
        }

        // Both casts to TextView depend on every tab having a custom view; the two views set above
        // cover the adapter's two pages.
        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabTextView = (tab.customView as TextView)
                tabTextView.setTextColor(ContextCompat.getColor(con,R.color.red2))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabTextView = (tab.customView as TextView)
                tabTextView.setTextColor(ContextCompat.getColor(con,R.color.tabColor))
            }
        })

        // The tab strip's first child is the LinearLayout that holds the tab views, so its middle
        // dividers fall only between tabs.
        with((tabLayout.getChildAt(0) as LinearLayout)) {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val divider = GradientDrawable()
            divider.setColor(ContextCompat.getColor(con, R.color.tabColor))
            // setSize(1,1) makes the divider one pixel wide, and dividerPadding insets it by 10
            // pixels at the top and bottom.
            divider.setSize(1,1)
            dividerPadding = 10
            dividerDrawable = divider

        }
    }

    private fun setupViewPager(viewPager: ViewPager){
        // The order of the addFragment calls fixes tab order: FavoriteOneFragment becomes index 0
        // and FavoriteTwoFragment index 1.
        TabPagerAdapter(childFragmentManager).apply {
            addFragment(FavoriteOneFragment(),"ONE_FAVOR")
            addFragment(FavoriteTwoFragment(),"TWO_FAVOR")
            viewPager.adapter = this
        }
    }

    /**
     * Holds the pages and their titles in two lists that share an index, so getItem and
     * getPageTitle for the same position describe one page.
     */
    internal inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Appending to both lists together keeps them the same length, which getPageTitle needs
         * for any position below getCount.
         */
        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        con = requireContext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.fragment_favorites,null)

        viewPager = rootView!!.findViewById(R.id.viewpager)
        setupViewPager(viewPager)


        tabLayout = rootView!!.findViewById(R.id.tabs)
        // Builds one tab per page using getPageTitle; the custom views set later cover those title
        // strings.
        tabLayout.setupWithViewPager(viewPager)
        setupTabs()


        return rootView!!
    }

}
