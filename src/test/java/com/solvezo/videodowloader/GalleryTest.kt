/*
 * Tests the saved-videos tab using two small text files, named as videos, in the Facebook folder.
 * The tests cover listing, delete confirmation, sharing and the preview player. Each test starts
 * with the download screen open on page 1, so the list has already loaded.
 */
package com.solvezo.videodowloader

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private lateinit var activity: MainActivity
    private lateinit var files: List<File>

    @Before
    fun openDownloadedTab() {
        val folder = File(Environment.getExternalStorageDirectory(), "VideoDownload/FACEBOOK_DOWNLOAD")
        folder.mkdirs()
        // Each file holds its own name as text, so the share test can tell which file arrived; the
        // player cannot decode these files.
        files = listOf("1.mp4", "2.mp4").map { File(folder, it).apply { writeText(it) } }
        activity = openDownload(R.id.btnFb)
        activity.findViewById<ViewPager>(R.id.viewPagerDownload).currentItem = 1
        idle()
    }

    private fun row(index: Int) = activity.findViewById<RecyclerView>(R.id.rcvSave).getChildAt(index)

    /**
     * This counts the adapter's items rather than the rows that are laid out.
     */
    private fun rowCount() = activity.findViewById<RecyclerView>(R.id.rcvSave).adapter!!.itemCount

    @Test
    fun listsTheFilesOfThePlatformFolder() {
        assertEquals(2, rowCount())
        // tvTimeSaved shows the file's path. The paths are compared as sets because the list is
        // sorted by modified time, which may be equal for both files.
        val paths = (0..1).map { row(it).findViewById<TextView>(R.id.tvTimeSaved).text.toString() }
        assertEquals(files.map { it.absolutePath }.toSet(), paths.toSet())
        assertEquals(File(paths[0]).name, row(0).findViewById<TextView>(R.id.tvNameSaved).text.toString())
        // A 5-byte file shows as 0 Kb.
        assertEquals("0 Kb", row(0).findViewById<TextView>(R.id.tvSizeSaved).text.toString())
        val thumb = row(0).findViewById<ImageView>(R.id.ivThumbSaved).drawable
        // These text files give no thumbnail, so the placeholder resource is expected.
        assertEquals(R.drawable.ic_video_placeholder, shadowOf(thumb).createdFromResId)
    }

    @Test
    fun deleteAsksAndOnlyYesDeletes() {
        val path = row(0).findViewById<TextView>(R.id.tvTimeSaved).text.toString()
        // The test presses Cancel first and then OK, so only the second round may delete.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            row(0).findViewById<ImageView>(R.id.btnDeleteSave).performClick()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertEquals(activity.getString(R.string.would_you_want_to_delete),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(button).performClick()
            idle()
        }
        // One row and one file must remain after the single OK.
        assertEquals(1, rowCount())
        assertFalse(File(path).exists())
        assertEquals(1, files.count { it.exists() })
    }

    @Test
    fun shareSendsTheVideoToAnotherApp() {
        row(0).findViewById<ImageView>(R.id.btnShareSave).performClick()
        // The app starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The app shares a content URI, not a file path; reading that URI back must yield the
        // file's own text.
        assertEquals("content", uri.scheme)
        val name = File(row(0).findViewById<TextView>(R.id.tvTimeSaved).text.toString()).name
        assertEquals(name, activity.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    @Test
    fun tappedRowOpensPreviewThatTogglesPlayPause() {
        row(1).performClick()
        idle(0)
        assertEquals(R.id.previewSaveFragment, activity.destination())
        idle(1000) // the player can't read this file, so its length stays unknown: that is not the end
        // The seek bar stays at 0 because the duration never became known.
        assertEquals(0, activity.findViewById<SeekBar>(R.id.sbPlay).progress)
        val play = activity.findViewById<ImageView>(R.id.imvPlay)
        // Playback starts on the pause icon, and each tap on ccFull flips it, so the icons
        // expected are pause, play, pause.
        for (icon in listOf(R.drawable.ic_pause, R.drawable.ic_play, R.drawable.ic_pause)) {
            assertEquals(icon, shadowOf(play.drawable).createdFromResId)
            activity.findViewById<View>(R.id.ccFull).performClick()
        }
        // The preview's back button must return to the download screen.
        activity.findViewById<ImageView>(R.id.tbPreviewBack).performClick()
        idle(0)
        assertEquals(R.id.homeDownloadFrag, activity.destination())
    }
}
