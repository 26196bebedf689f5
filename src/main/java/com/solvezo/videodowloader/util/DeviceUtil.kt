package com.solvezo.videodowloader.util

import android.content.Context
import android.os.Environment
import com.solvezo.videodowloader.model.VideoGallery
import java.io.File

object DeviceUtil {
    /**
     * The .mp4 files in nameFolder under external storage, where the downloaders save them,
     * newest first.
     */
    fun queryVideosByNameFolder(nameFolder: String, context: Context): List<VideoGallery> {
        // listFiles() is null when the folder is missing or unreadable, which gives an empty list.
        val files = File(Environment.getExternalStorageDirectory(), nameFolder).listFiles()
            ?: return emptyList()
        // Subfolders and other files are left out, and the match is case-sensitive, so ".MP4" is
        // skipped.
        return files.filter { it.isFile && it.name.endsWith(".mp4") }
            .sortedByDescending { it.lastModified() }
            .map { VideoGallery(it.absolutePath, it.name) }
    }
}
