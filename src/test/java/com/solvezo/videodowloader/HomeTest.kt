/*
 * Tests how the home screen leads to the other screens, and how back and paste behave there. Most
 * tests start from startApp. Tests that need a download screen use openDownload, which grants
 * storage before tapping.
 */
package com.solvezo.videodowloader

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.solvezo.videodowloader.util.AppUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun startsOnHomeWithPlatformButtonsAndSettings() {
        val activity = startApp()
        assertEquals(R.id.homeFrag, activity.destination())
        for (id in listOf(R.id.btnFb, R.id.btnInstagram, R.id.btnTikTok, R.id.btnTwiter, R.id.toolbarSetting)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun eachPlatformButtonOpensItsDownloadScreen() {
        // The expected title words are spelled exactly as the app shows them.
        val buttons = mapOf(R.id.btnFb to "facebook", R.id.btnInstagram to "instargram",
            R.id.btnTikTok to "tiktok", R.id.btnTwiter to "twiter")
        for ((button, platform) in buttons) {
            val activity = openDownload(button)
            assertEquals(R.id.homeDownloadFrag, activity.destination())
            assertEquals("Download video from $platform",
                activity.findViewById<TextView>(R.id.tvTbDownloadTitle).text.toString())
            // Every download screen's pager has two pages.
            assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPagerDownload).adapter!!.count)
        }
    }

    @Test
    fun withoutPermissionAsksAndOpensOnlyWhenGranted() {
        // The permission is denied first and then granted, each time on a freshly started app.
        for (result in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            val activity = startApp()
            // Storage is not granted yet, so the tap asks for it and stays on home.
            activity.click(R.id.btnTikTok)
            assertEquals(R.id.homeFrag, activity.destination())
            val request = shadowOf(activity).lastRequestedPermission
            // The recorded request's answer is fed back to the activity directly.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
            idle()
            if (result == PackageManager.PERMISSION_DENIED) {
                assertEquals(activity.getString(R.string.grant_permission), ShadowToast.getTextOfLatestToast())
                assertEquals(R.id.homeFrag, activity.destination())
            } else {
                assertEquals(R.id.homeDownloadFrag, activity.destination())
            }
        }
    }

    @Test
    fun settingsOpensAndItsBackReturnsHome() {
        val activity = startApp()
        activity.click(R.id.toolbarSetting)
        assertEquals(R.id.settingFrag, activity.destination())
        activity.click(R.id.tbSettingBack)
        assertEquals(R.id.homeFrag, activity.destination())
    }

    @Test
    fun backDoesNothingWhileDownloadingAndReturnsHomeAfter() {
        val activity = openDownload(R.id.btnFb)
        // The flag is set directly to act as if a download were running.
        AppUtil.isDownload = true
        // Neither system back nor the toolbar back may leave the screen while the flag is set.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.click(R.id.tbDownloadBack)
        assertEquals(R.id.homeDownloadFrag, activity.destination())
        // Once the flag is cleared, back works again and leads home.
        AppUtil.isDownload = false
        activity.click(R.id.tbDownloadBack)
        assertEquals(R.id.homeFrag, activity.destination())
    }

    @Test
    fun pastePutsClipboardTextInLinkField() {
        val activity = openDownload(R.id.btnTwiter)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip text must land in the link field unchanged.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://twitter.com/a/status/42"))
        activity.click(R.id.btnPaste)
        assertEquals("https://twitter.com/a/status/42", activity.findViewById<EditText>(R.id.edtLink).text.toString())
    }
}
