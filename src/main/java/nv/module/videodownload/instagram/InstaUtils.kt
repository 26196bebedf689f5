/*
 * Starts one Instagram link lookup per request and forwards only failures to onErrorDownload. Both
 * onPre and onSuccess are left empty.
 */
package nv.module.videodownload.instagram

import android.content.Context
import android.util.Log
import java.util.ArrayList
import nv.module.videodownload.fb.InfoLink

class InstaUtils(private val context: Context, private val onErrorDownload: () -> Unit) {

    private lateinit var crawLink: CrawLinkInsta

    fun requestInsta(url: String) {
        // A fresh CrawLinkInsta is built for every call, since each one's task can run only once.
        crawLink = CrawLinkInsta(url, context)
        crawLink.callback(object : CrawLinkInsta.CallBack {

            override fun onPre() {
            }

            override fun onSuccess(listInfo: ArrayList<InfoLink>) {

            }

            override fun onError() {
                Log.d("requestLink", "onErrorr")
                onErrorDownload()
            }
        })
        crawLink.cardLink()

    }

}
