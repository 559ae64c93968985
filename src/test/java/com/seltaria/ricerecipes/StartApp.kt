/*
 * Looks up the launcher activity from the package manager instead of naming it, so the picture
 * follows the manifest. The drawing relies on native graphics, which the GraphicsMode annotation
 * turns on.
 */
package com.seltaria.ricerecipes

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a launcher would, under Robolectric, and writes a picture of its first screen:
 * mvn -q test -Dtest=StartApp (no Test suffix, so the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        // !! fails the run when the package declares no launcher activity.
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs queued main-looper work, such as a fragment commit, before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle()

        val view = activity.window.decorView.rootView
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/first-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen: ${file.absolutePath}")
    }
}
