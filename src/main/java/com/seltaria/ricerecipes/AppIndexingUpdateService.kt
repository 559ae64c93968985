package com.seltaria.ricerecipes

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import java.util.ArrayList

class AppIndexingUpdateService : JobIntentService() {

    companion object {
        fun enqueue(context: Context) {
            enqueueWork(context, AppIndexingUpdateService::class.java,42, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        val urls = ArrayList<com.google.firebase.j.f_2>()
        val originalRecipes: ArrayList<Recipe> = RecipeLoader(this).loadRecipes()

        for (i in 0 until originalRecipes.size) {
            // Builds one entry per recipe from its title. The update call at the end runs only
            // when at least one recipe was loaded.
            val appIndex = com.google.firebase.j.g.c.a()
                .a(originalRecipes[i].title)
                .a()

            urls.add(appIndex)
        }

        if (urls.size > 0) com.google.firebase.j.a.a().a(*urls.toTypedArray())
    }
}
