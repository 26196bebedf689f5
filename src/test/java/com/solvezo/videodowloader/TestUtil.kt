package com.solvezo.videodowloader

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * setup() takes the activity through create, start and resume, so the first screen is showing.
 */
fun appController(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

fun startApp(): MainActivity = appController().get()

/**
 * Id of the nav graph's current screen, or null before there is one.
 */
fun MainActivity.destination() = findNavController(R.id.navHost).currentDestination?.id

/** Runs what is due on the main looper, after moving the clock past the click guard. */
fun idle(millis: Long = 1100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** Starts the app with storage granted and taps a platform button. */
fun openDownload(button: Int, app: ActivityController<MainActivity> = appController()): MainActivity {
    // Granted before the tap so the button navigates instead of asking.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE)
    return app.get().apply { click(button) }
}

/** Runs the main looper until done() holds, for at most 20 s. */
fun waitFor(done: () -> Boolean) {
    // Uses the wall clock, not the looper's, because the download runs on a real thread.
    val end = System.currentTimeMillis() + 20000
    while (!done() && System.currentTimeMillis() < end) {
        idle(200)
        // Gives the worker thread real time between looper runs.
        Thread.sleep(20)
    }
    // Fails if 20 s pass without done() holding.
    assertTrue(done())
}
