/*
 * Resolves a video link with CrawLink and downloads it as an mp4, reporting progress and the
 * result through the constructor callbacks. requestLink accepts only URLs that begin with
 * Constant.PORT4 and sends any other URL straight to onErrorDownload. While the link resolves, the
 * timer from progressUntil moves the progress forward. When a result arrives, the timer is
 * cancelled and downloadTwiter hands the first mp4 entry to DownloadVideo. The shared isDownload
 * flag blocks a second download until the current one succeeds or fails.
 */
package nv.module.videodownload.twiter

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

import nv.module.videodownload.download.DownloadVideo
import nv.module.videodownload.fb.CrawLink
import nv.module.videodownload.fb.InfoLink
import nv.module.videodownload.utils.Constant

class TwitterDownloadUtils(
    private val context: Context,
    private val onSuccess: (String) -> Unit,
    val onPres: () -> Unit,
    private val onProgress: (Int) -> Unit,
    val onErrorDownload: () -> Unit,
) {
    private var crawLink: CrawLink? = null
    var isDownload = false
    var progress = 0
    var time: CountDownTimer? = null
    fun requestLink(url: String) {
        crawLink = CrawLink(url)
        if (url.startsWith(Constant.PORT4)) {
            crawLink!!.callback(object : CrawLink.CallBack {
                override fun onPre() {
                    progress = 0
                    onPres()
                    progressUntil()
                }

                override fun onSuccess(listInfo: ArrayList<InfoLink>) {
                    getLink(listInfo) {
                        // getLink may call this once for each mp4 entry, and the flag lets only
                        // the first one start a download.
                        if (!isDownload) {
                            isDownload = true
                            time?.cancel()
                            downloadTwiter(it)
                        }
                    }
                }
                override fun onError() {
                    Log.e("TAG", "onError: calback")
                    // Stops the timer so progress ticks do not continue after the crawl fails.
                    time?.cancel()
                    onErrorDownload()
                }
            })
                .cardLink()
        } else {
            Log.e("TAG", "onError: PORT4" )
            onErrorDownload.invoke()
        }

    }
    // Advances the progress by one step on each tick while the link is being resolved
    fun progressUntil() {
        // With 5000 ms at 167 ms intervals there are about 30 ticks, so the resolving phase ends
        // near 29 or 30, next to the offset of 28 used once the download starts.
        time = object : CountDownTimer(5000, 167) {
            override fun onTick(p0: Long) {
                progress += 1
                onProgress.invoke(progress)
            }
            override fun onFinish() {
            }
        }.start()
    }
    private fun downloadTwiter(linkVideo: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // Download progress from 0 to 100 is mapped to 28 to 98, so 50 becomes 28 + 35 = 63. The
        // file is named with the current time in milliseconds plus ".mp4", and isDownload is
        // cleared on both success and error.
        DownloadVideo(
            context = context,
            folder = Constant.FOLDER_TWITEWR,
            onSuccess = {
                isDownload = false
                onSuccess.invoke(it)
            },
            onProgress = {
                progress = (28 + (it * 0.7).toInt())
                onProgress.invoke(progress)
            },
            onErrorDownload = {
                Log.e("TAG", "downloadTwiter: error")
                onErrorDownload.invoke()
                isDownload = false
            }
        ).download(
            url = linkVideo,
            name = currentTimeMillis.toString(),
            type = ".mp4",
        )
    }
    private fun getLink(listInfo: ArrayList<InfoLink>, getLinkSuccess: (String) -> Unit) {
        listInfo.forEach {
            // The match is a case-insensitive substring test, so both "MP4" and "video/mp4"
            // qualify, and entries are passed on in list order.
            if (it.fomat.lowercase().contains("mp4"))
                getLinkSuccess.invoke(it.videoLink)
        }
    }
}
