package com.solvezo.videodowloader

import android.view.View
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun startsOnHomeWithPlatformButtonsAndSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(R.id.homeFrag, activity.findNavController(R.id.navHost).currentDestination?.id)
        for (id in listOf(R.id.btnFb, R.id.btnInstagram, R.id.btnTikTok, R.id.btnTwiter, R.id.toolbarSetting)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }
}
