/*
 * Checks that a link looks like a Facebook address, resolves it with CrawLink, then downloads the
 * sd video with DownloadVideo. While the link resolves, a timer raises progress to about 30.
 * Download progress is then mapped onto the 30–100 range. progress, time and isDownload are shared
 * across these callbacks, and isDownload keeps a second download from starting.
 */
package nv.module.videodownload.fb

import android.content.Context
import android.os.CountDownTimer

import nv.module.videodownload.download.DownloadVideo

class FbDownloadUtils(
    private val context: Context,
    private val onSuccess: ((String) -> Unit),
    val onPres: (() -> Unit),
    private val onProgress: ((Int) -> Unit),
    val onErrorDownload: (() -> Unit)
) {
    private var isDownloadLink = false
    private var crawLink: CrawLink? = null
    var progress = 0
    var time: CountDownTimer? = null
    var isDownload = false

    /**
     * Any address without one of these https prefixes fails at once, without a network request.
     */
    fun requestLink(url: String) {
        if (!url.startsWith("https://www.facebook.com/") && !url.startsWith("https://facebook.com/") &&
            !url.startsWith("https://m.facebook.com/") && !url.startsWith("https://fb1.watch")
        ) {
            onErrorDownload()
            return
        }
        crawLink = CrawLink(url)
        crawLink?.callback(object : CrawLink.CallBack {
            override fun onPre() {
                onPres()
                progress = 0
                progressUntil()
            }

            override fun onSuccess(listInfo: ArrayList<InfoLink>) {

                // Only the first sd link starts a download; isDownload is reset on download
                // success or error, which lets a later request download again.
                getLink(listInfo) {
                    if (!isDownload) {
                        isDownload = true
                        time?.cancel()
                        downloadFb(it)
                    }
                }
            }

            override fun onError() {
                time?.cancel()
                onErrorDownload()
            }
        })?.cardLink()
    }

    fun progressUntil() {
        // 5000 ms at 167 ms per tick gives about 30 ticks, so progress climbs by 1 to roughly 30,
        // the floor the download mapping starts from.
        time = object : CountDownTimer(5000, 167) {
            override fun onTick(millisUntilFinished: Long) {
                progress += 1

                onProgress(progress)
            }

            override fun onFinish() {

            }
        }.start()
    }


    fun downloadFb(linkVideo: String) {
        val currentTimeMillis = System.currentTimeMillis()


        DownloadVideo(context,
            "FACEBOOK_DOWNLOAD",
            onSuccess = { link ->
                isDownload = false
                onSuccess(link)
            },
            onProgress = {
                progress = (it * 0.7).toInt() + 30

                onProgress(progress)
            },
            onErrorDownload = {
                onErrorDownload()
                isDownload = false
            }).download(
            linkVideo, currentTimeMillis.toString(), ".mp4"
        )
    }

    /**
     * Calls getLinkSuccess for each entry whose resolution contains "sd", in list order; hd
     * entries are passed over.
     */
    fun getLink(listInfo: ArrayList<InfoLink>, getLinkSuccess: ((String) -> Unit)) {
        for (link in listInfo) {
            if (link.resolution.lowercase().contains("sd")) {
                getLinkSuccess(link.videoLink)
            } else if (link.resolution.lowercase().contains("hd")) {
                // HD links are not used
            }
        }
    }

}
