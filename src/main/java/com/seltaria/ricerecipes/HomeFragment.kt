/*
 * Builds the home screen as clickable cards and category rows, and each click asks the hosting
 * HomeActivity to show one category code. Four numbered cards stay visible only when the first
 * entry of HomeActivity.itemsCardViewX has a category code at least three characters long. A loop
 * then inflates category rows into mainLinearLayout, giving each row a title and click handler
 * chosen by its index and shading every even-indexed row. The open methods hold no state and only
 * pass a fixed code string to showCategory.
 */
package com.seltaria.ricerecipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.favorites.R

class HomeFragment: Fragment() {
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_home, null)

        // Each card passes its own code to showCategory; the !! on the clicked view never fails
        // because Android passes the clicked view itself.
        rootView!!.findViewById<CardView>(R.id.mItemAll).setOnClickListener { v: View? -> openAllCategories(v!!) }
        rootView!!.findViewById<CardView>(R.id.mItemKategoria100).setOnClickListener { v: View? ->
            openCategory100(
                v!!
            )
        }
        rootView!!.findViewById<CardView>(R.id.mItemKategoria102).setOnClickListener { v: View? ->
            openCategory102(
                v!!
            )
        }
        rootView!!.findViewById<CardView>(R.id.mItemKategoria103).setOnClickListener { v: View? ->
            openCategory103(
                v!!
            )
        }
        rootView!!.findViewById<CardView>(R.id.mItemKategoria101).setOnClickListener { v: View? ->
            openCategory101(
                v!!
            )
        }
        // Hide the extra category cards when the first item's category code is shorter than three characters
        if (HomeActivity.itemsCardViewX[0].category.toString().length < 3) {
            // For example, a code of "12" has length 2, so all four cards go; "100" has length 3,
            // so they stay. Reading index 0 requires itemsCardViewX to be non-empty, or it throws.
            rootView!!.findViewById<CardView>(R.id.mItemKategoria100).visibility = View.GONE
            rootView!!.findViewById<CardView>(R.id.mItemKategoria102).visibility = View.GONE
            rootView!!.findViewById<CardView>(R.id.mItemKategoria103).visibility = View.GONE
            rootView!!.findViewById<CardView>(R.id.mItemKategoria101).visibility = View.GONE
        }

        // i is both the row index and the selector for the when branch; the break after i == 3
        // adds exactly four rows, for indices 0 through 3.
        var i = 0
        val mLinearLayout = rootView!!.findViewById<LinearLayout>(R.id.mainLinearLayout)
        while (true) {
            val row = View.inflate(requireContext(), R.layout.item_category, null)
            row.findViewById<TextView>(R.id.mTextItemX).apply {
                when (i) {
                    0 -> {
                        text = getString(R.string.title_0)
                        setOnClickListener { v: View? -> openCategory0(v!!) }
                    }
                    1 -> {
                        text = getString(R.string.title_1)
                        setOnClickListener { v: View? -> openCategory1(v!!) }
                    }
                    2 -> {
                        text = getString(R.string.title_2)
                        setOnClickListener { v: View? -> openCategory2(v!!) }
                    }
                    3 -> {
                        text = getString(R.string.title_3)
                        setOnClickListener { v: View? -> openCategory3(v!!) }
                    }
                    4 -> {
                        text = getString(R.string.title_4)
                        setOnClickListener { v: View? -> openCategory4(v!!) }
                    }
                }
            }

            // Rows 0 and 2 get itemBackground and rows 1 and 3 keep the default, giving
            // alternating stripes.
            if (i % 2 == 0) {
                row.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.itemBackground))
            }

            mLinearLayout.addView(row)
            if (i == 3) {
                break
            }
            i++
        }
        return rootView!!
    }


    /**
     * Every open method casts the host activity to HomeActivity, so this fragment throws
     * ClassCastException if attached to any other activity.
     */
    private fun openAllCategories(v: View) {
        (activity as HomeActivity).showCategory("")
    }

    private fun openCategory0(v: View) {
        (activity as HomeActivity).showCategory("0")
    }

    private fun openCategory1(v: View) {
        (activity as HomeActivity).showCategory("1")
    }

    private fun openCategory2(v: View) {
        (activity as HomeActivity).showCategory("2")
    }

    private fun openCategory3(v: View) {
        (activity as HomeActivity).showCategory("3")
    }

    private fun openCategory4(v: View) {
        (activity as HomeActivity).showCategory("4")
    }

    /**
     * Codes 100 to 103 belong to the four cards that are hidden when the first item's category
     * code is short.
     */
    private fun openCategory100(v: View) {
        (activity as HomeActivity).showCategory("100")
    }

    private fun openCategory102(v: View) {
        (activity as HomeActivity).showCategory("102")
    }

    private fun openCategory103(v: View) {
        (activity as HomeActivity).showCategory("103")
    }

    private fun openCategory101(v: View) {
        (activity as HomeActivity).showCategory("101")
    }
}
