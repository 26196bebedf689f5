/*
 * One saved video: its absolute file path and its file name as the title.
 */
package com.solvezo.videodowloader.model

data class VideoGallery(val path: String, val title: String)
