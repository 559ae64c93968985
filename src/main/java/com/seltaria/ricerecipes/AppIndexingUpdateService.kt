/*
 * Runs as queued background work that loads every recipe through RecipeLoader and submits one
 * Firebase App Indexing entry per recipe, named by its title, in a single update call. enqueue is
 * the entry point, and it always uses job id 42.
 */
package com.seltaria.ricerecipes

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable

import java.util.ArrayList

class AppIndexingUpdateService : JobIntentService() {

    companion object {
        fun enqueue(context: Context) {
            enqueueWork(context, AppIndexingUpdateService::class.java,42, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        val indexables = ArrayList<Indexable>()
        val originalRecipes: ArrayList<Recipe> = RecipeLoader(this).loadRecipes()

        for (i in 0 until originalRecipes.size) {
            val indexable = Indexable.Builder()
                .setName(originalRecipes[i].title)
                .build()

            indexables.add(indexable)
        }

        // The update call is skipped entirely when no recipes were loaded.
        if (indexables.size > 0) FirebaseAppIndex.getInstance().update(*indexables.toTypedArray())
    }
}
