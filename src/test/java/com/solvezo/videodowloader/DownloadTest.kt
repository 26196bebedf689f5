/*
 * Robolectric tests that drive the download screen from end to end: type a link, tap download,
 * then run the main looper until the result toast appears. They check where files are saved, which
 * input is refused, how a missing network and a page without a video are reported, and that a
 * download survives recreating the activity. Each saved file must hold 65,532 bytes, which is
 * 10,922 copies of a six-character line.
 */
package com.solvezo.videodowloader

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Needs the stand-in sites of stubs/server.py running. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /**
     * The tap goes through click, which also runs the looper.
     */
    private fun MainActivity.download(link: String) {
        findViewById<EditText>(R.id.edtLink).setText(link)
        click(R.id.btnDownload)
    }

    /**
     * This is null while no toast has been shown.
     */
    private fun MainActivity.toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun savesServedVideo(button: Int, link: String, folder: String) {
        val activity = openDownload(button)
        activity.download(link)
        val success = activity.getString(R.string.success)
        // The test matches only the prefix because the message ends with the saved path, which is
        // checked below.
        waitFor { activity.toast()?.startsWith(success) == true }
        // single() fails unless exactly one file was written for this platform.
        val file = File(Environment.getExternalStorageDirectory(), "VideoDownload/$folder").listFiles()!!.single()
        // The file name must be digits only, followed by .mp4.
        assertTrue(file.name.matches(Regex("\\d+\\.mp4")))
        assertEquals("12345\n".repeat(65536 / 6), file.readText())
        assertEquals("$success: ${file.absolutePath}", activity.toast())
        // The progress overlay must be hidden again once the download ends.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlProgress).visibility)
    }

    @Test
    fun facebookLinkSavesTheVideo() =
        savesServedVideo(R.id.btnFb, "https://www.facebook.com/watch/?v=12345", "FACEBOOK_DOWNLOAD")

    @Test
    fun twitterLinkSavesTheVideo() =
        savesServedVideo(R.id.btnTwiter, "https://twitter.com/someone/status/12345", "TWITTER_DOWNLOAD")

    @Test
    fun tiktokLinkSavesTheVideo() =
        savesServedVideo(R.id.btnTikTok, "https://www.tiktok.com/@someone/video/12345", "TIKTOK_DOWNLOAD")

    @Test
    fun emptyLinkAndWrongHostAreRefused() {
        // Each button gets a link from another host, so the host check, not the shape of the link,
        // must refuse it.
        val links = mapOf(R.id.btnFb to "https://twitter.com/a/status/1", R.id.btnTwiter to "https://x.com/a/status/1",
            R.id.btnTikTok to "https://www.facebook.com/watch/?v=1")
        for ((button, link) in links) {
            val activity = openDownload(button)
            // A link of only spaces counts as empty.
            activity.download("   ")
            assertEquals(activity.getString(R.string.please_input_link_video), activity.toast())
            activity.download(link)
            assertEquals(activity.getString(R.string.err), activity.toast())
        }
        // Refused links must not even create the download root folder.
        assertFalse(File(Environment.getExternalStorageDirectory(), "VideoDownload").exists())
    }

    @Test
    fun noNetworkIsReported() {
        val activity = openDownload(R.id.btnFb)
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, AppUtil.isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(null)
        activity.download("https://www.facebook.com/watch/?v=12345")
        assertEquals(activity.getString(R.string.please_check_internet), activity.toast())
    }

    @Test
    fun linkWithoutVideoShowsError() {
        for ((button, link) in mapOf(R.id.btnFb to "https://www.facebook.com/page/", R.id.btnTwiter to "https://twitter.com/home")) {
            // The reset keeps the wait from matching a toast left by the previous platform.
            ShadowToast.reset()
            val activity = openDownload(button)
            activity.download(link)
            waitFor { activity.toast() == activity.getString(R.string.err) }
            assertEquals(View.GONE, activity.findViewById<View>(R.id.rlProgress).visibility)
        }
    }

    @Test
    fun rotatingDuringDownloadKeepsTheScreenAndSavesTheVideo() {
        val app = appController()
        openDownload(R.id.btnFb, app).apply {
            findViewById<EditText>(R.id.edtLink).setText("https://www.facebook.com/watch/?v=12345")
            findViewById<View>(R.id.btnDownload).performClick() // answers come after the rotation
        }
        // recreate rebuilds the activity while the download thread is still running, so the result
        // must reach the new instance.
        app.recreate()
        val activity = app.get()
        waitFor { activity.toast()?.startsWith(activity.getString(R.string.success)) == true }
        // The rebuilt activity must come back on the download screen, not on home.
        assertEquals(R.id.homeDownloadFrag, activity.destination())
        activity.download("https://twitter.com/a/status/1")
        // A refused host on the new instance shows that its click handlers are wired again.
        assertEquals(activity.getString(R.string.err), activity.toast())
        // Page 1 of the pager is the saved-videos list; idle lets it load.
        activity.findViewById<ViewPager>(R.id.viewPagerDownload).currentItem = 1
        idle()
        activity.findViewById<RecyclerView>(R.id.rcvSave).getChildAt(0).performClick()
        // idle(0) runs the pending navigation without moving the clock.
        idle(0)
        assertEquals(R.id.previewSaveFragment, activity.destination())
    }
}
