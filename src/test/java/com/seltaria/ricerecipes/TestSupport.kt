/*
 * Test helpers: rows lays out a RecyclerView so its rows exist to inspect, and preferences opens
 * the app's private SharedPreferences by name.
 */
package com.seltaria.ricerecipes

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Lays the list out tall enough for every row, the footer included, and returns the rows. */
fun rows(recycler: RecyclerView): List<View> {
    // Lets pending main-looper work, such as adapter updates, land before measuring.
    shadowOf(Looper.getMainLooper()).idle()
    recycler.measure(
        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY)
    )
    recycler.layout(0, 0, 480, 10000)
    return (0 until recycler.childCount).map { recycler.getChildAt(it) }
}

fun preferences(name: String) =
    RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
