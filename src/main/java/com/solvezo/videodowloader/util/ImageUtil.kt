package com.solvezo.videodowloader.util

import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.widget.ImageView
import com.solvezo.videodowloader.R

object ImageUtil {
    /**
     * Shows the video's thumbnail, or a placeholder when none can be made from the file.
     */
    fun setImage(imageView: ImageView, path: String) {
        // This runs on the calling thread and gives null when no frame can be read, as for a text
        // file named .mp4.
        val thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
        if (thumb != null) {
            imageView.setImageBitmap(thumb)
        } else {
            imageView.setImageResource(R.drawable.ic_video_placeholder)
        }
    }
}
