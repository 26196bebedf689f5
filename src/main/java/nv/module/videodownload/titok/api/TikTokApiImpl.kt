package nv.module.videodownload.titok.api

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nv.module.videodownload.titok.data.Video
import org.jsoup.Jsoup

/**
 * Resolves a TikTok link through the page toRedirectedUrl() names: the video is the first link
 * to an .mp4 file there. A page without one, or a failed request, gives no result.
 */
class TikTokApiImpl : TikTokApi {

    override suspend fun download(url: String, onResult: (Video) -> Unit, onUpdate: (Int) -> Unit) {
        // The request and parsing run on IO. The callbacks below run back in the caller's context.
        val link = withContext(Dispatchers.IO) {
            try {
                // absUrl resolves a relative href against the page address. It gives "" when it
                // can't, which the check below drops.
                Jsoup.connect(url.toRedirectedUrl()).get().select("a[href*=.mp4]").first()?.absUrl("href")
            } catch (e: Exception) {
                Log.e("TikTokApiImpl", "download: $e")
                null
            }
        }
        if (!link.isNullOrEmpty()) {
            // No partial progress is known, so 100 is reported once, just before the result.
            onUpdate(100)
            onResult(Video(link))
        }
    }
}
