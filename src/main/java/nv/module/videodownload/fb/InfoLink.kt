/*
 * Holds one resolved video link with its resolution, size and format labels.
 */
package nv.module.videodownload.fb

data class InfoLink(
    val resolution: String,
    val size: String,
    val videoLink: String,
    val fomat: String
)
