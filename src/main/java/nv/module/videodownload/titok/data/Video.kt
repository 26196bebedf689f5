/*
 * Holds one resolved direct video URL.
 */
package nv.module.videodownload.titok.data

data class Video(val url: String)
