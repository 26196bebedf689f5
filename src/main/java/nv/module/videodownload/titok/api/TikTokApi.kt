/*
 * Declares a suspending download that delivers the resulting Video via onResult and integer
 * progress via onUpdate.
 */
package nv.module.videodownload.titok.api

import nv.module.videodownload.titok.data.Video

interface TikTokApi {

    suspend fun download(
        url: String,
        onResult: (Video) -> Unit,
        onUpdate: (Int) -> Unit,
    )

}
