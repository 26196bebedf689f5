/*
 * Holds Android helpers around one piece of shared state, the download flag that back navigation
 * reads. The file helpers build on each other: deleting a file triggers a media rescan, and
 * sharing exposes the file through the app's FileProvider authority rather than as a raw path.
 */
package com.solvezo.videodowloader.util

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

object AppUtil {
    /**
     * True while a download runs; the download screen's back guard reads it.
     */
    @JvmField
    var isDownload = false

    /**
     * Has the same effect as assigning isDownload directly, which is what the tests do.
     */
    fun setDownload(download: Boolean) {
        isDownload = download
    }

    fun getTextCopy(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // An empty clipboard gives "" rather than null, so callers can put the result straight
        // into a text field.
        val clip = clipboard.primaryClip ?: return ""
        // Only the first item is read; coerceToText also turns non-text clips, such as a URI, into
        // text.
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(context).toString() else ""
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as offline, and so does a network that is present but not
        // connected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showToast(context: Context?, stringRes: Int) {
        // A null context shows nothing instead of failing.
        context ?: return
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show()
    }

    fun scanFile(context: Context, paths: Array<String>) {
        MediaScannerConnection.scanFile(context, paths, null, null)
    }

    /**
     * Rescans the path afterwards so the media library forgets the file too.
     */
    fun deleteFile(context: Context, path: String) {
        File(path).delete()
        scanFile(context, arrayOf(path))
    }

    fun shareVideo(context: Context, path: String) {
        // The authority is the package name plus ".provider"; the provider declaration must use
        // the same string, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read flag lets the chosen app open the content URI, and a null title leaves the
        // chooser with the system's default title.
        context.startActivity(Intent.createChooser(intent, null))
    }
}
