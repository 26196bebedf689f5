/*
 * Checks a TikTok URL, then drives simulated progress with a timer while MainViewModel resolves
 * the video link. It then downloads the video through DownloadVideo. The shared progress field is
 * first raised by timer ticks and then overwritten by download progress scaled into 30..100.
 */
package nv.module.videodownload.titok

import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import nv.module.videodownload.download.DownloadVideo
import nv.module.videodownload.titok.ui.main.MainViewModel
import nv.module.videodownload.utils.DownloadUtils

class TikTokUtils(
    private val context: Context,
    private val onSuccess: (String) -> Unit,
    private val onPres: () -> Unit,
    private val onProgress: (Int) -> Unit,
    private val onErrorDownload: () -> Unit
) {
    private var time: CountDownTimer? = null
    private var progress: Int = 0
    private var viewModel: MainViewModel? = null

    fun createLink(url: String) {
        progress = 0
        // Only these three TikTok prefixes pass. Any other URL reports an error before onPres
        // runs.
        if (url.startsWith("https://www.tiktok.com") || url.startsWith("https://vm.tiktok.com") || url.startsWith("https://vt.tiktok.com")) {
        } else {
            onErrorDownload()
            return
        }
        onPres()
        progressUntil()
        // Resolving the link cancels the timer first, so the ticks stop raising progress before
        // download progress takes over. This throws if no Application is registered.
        viewModel = MainViewModel(DownloadUtils.getApplication()!!, onSuccess = {
            time?.cancel()
            downloadTikTok(it)
        })
        viewModel?.handlePermissionsResult(true, url)
    }

    private fun progressUntil() {
        // 5000 ms with a tick every 167 ms gives about 30 ticks, so progress climbs to roughly 30,
        // where the download mapping starts.
        time = object : CountDownTimer(5000, 167) {
            override fun onTick(millisUntilFinished: Long) {
                progress++
                onProgress(progress)
            }

            override fun onFinish() {
            }

        }
        time?.start()
    }

    private fun downloadTikTok(linkVideo: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // Download progress 50 maps to 30 + 35 = 65. The millisecond timestamp passed with ".mp4"
        // gives each download a distinct name.
        DownloadVideo(context, "TIKTOK_DOWNLOAD",
            onSuccess = {
                onSuccess(it)
            },
            onProgress = {
                // download progress fills the remaining 30..100 range
                progress = 30 + ((it * 0.7).toInt())
                onProgress(progress)
            },
            onErrorDownload = {
            onErrorDownload()
        }).download(linkVideo, currentTimeMillis.toString(), ".mp4")
    }

}
