/*
 * Checks two things: the index-update broadcast schedules AppIndexingUpdateService as a job whose
 * work puts every recipe title into the app index in load order, and another action schedules
 * nothing.
 */
package com.seltaria.ricerecipes

import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import com.google.firebase.appindexing.FirebaseAppIndex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppIndexingTest {
    private val application = RuntimeEnvironment.getApplication()

    private fun pendingJobs() = application.getSystemService(JobScheduler::class.java).allPendingJobs

    @Test
    fun updateBroadcastIndexesEveryRecipe() {
        application.sendBroadcast(Intent("com.google.firebase.appindexing.UPDATE_INDEX"))
        // Delivers the queued broadcast; until the main looper runs, no receiver has seen it and
        // no job is pending.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also fails when more than one job is pending.
        assertEquals(AppIndexingUpdateService::class.java.name, pendingJobs().single().service.className)

        val service = Robolectric.buildService(AppIndexingUpdateService::class.java).create().get()
        // onHandleWork is protected: the job scheduler calls it on a worker thread.
        AppIndexingUpdateService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).invoke(service, Intent())
        // The expected titles come from a fresh load, so they follow whichever recipe file the
        // current locale selects.
        assertEquals(RecipeLoader(application).loadRecipes().map { it.title }, FirebaseAppIndex.getInstance().entries.map { it.name })
    }

    @Test
    fun otherActionSchedulesNothing() {
        AppIndexingUpdateReceiver().onReceive(application, Intent("android.intent.action.BOOT_COMPLETED"))
        assertTrue(pendingJobs().isEmpty())
    }
}
