/*
 * Fetches media-link info for an Instagram post in the background and reports the outcome through
 * a three-method callback. The caller must call callback() before cardLink(), because every
 * callback use is a non-null assertion. cardLink fires onPre on the calling thread and then runs
 * CompileLink, which calls responseLink off the main thread. onPostExecute then picks onSuccess or
 * onError. infoLink and fileSize turn a direct media link into an InfoLink, and saveFile appends
 * text to external storage.
 */
package nv.module.videodownload.instagram

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import nv.module.videodownload.fb.InfoLink
import org.jsoup.Jsoup

class CrawLinkInsta(val url: String, private val context: Context) {

    private var callback: CallBack? = null
    /**
     * Created once per instance, and an AsyncTask can execute only once, so cardLink can succeed
     * only once per CrawLinkInsta.
     */
    private val compileLink: CompileLink = CompileLink()

    /**
     * Returns this so setup can be chained straight into cardLink().
     */
    fun callback(callback: CallBack): CrawLinkInsta {
        this.callback = callback
        return this
    }

    fun cardLink() {
        callback!!.onPre()
        compileLink.execute()
    }

    inner class CompileLink : AsyncTask<Void?, Void?, ArrayList<InfoLink>>() {
        protected override fun doInBackground(vararg params: Void?): ArrayList<InfoLink> {
            return responseLink()
        }

        /**
         * onSuccess fires only with at least one link; an empty result is an error.
         */
        override fun onPostExecute(result: ArrayList<InfoLink>) {
            if (result.isNotEmpty()) {
                callback!!.onSuccess(result)
            } else {
                callback!!.onError()
            }
        }

    }

    /**
     * Catches and logs every exception, so a timeout after 3000 ms or a parse failure yields the
     * list built so far, which is empty here and leads to onError.
     */
    private fun responseLink(): ArrayList<InfoLink> {
        val listInfo: ArrayList<InfoLink> = ArrayList<InfoLink>()
        try {
            val linkreplace = "https://www.instagram.com/p/CKzFUzElhbx/?__a=1"
            val doc = Jsoup.connect(linkreplace).timeout(3000).get()
            Log.e("TAG", "responseLink: $doc")
        } catch (exception: Exception) {
            exception.printStackTrace()
            Log.e("responseLink", "url=$exception")
        }
        return listInfo
    }


    /**
     * Blocks on network I/O through fileSize, so it must run off the main thread.
     */
    private fun infoLink(resolution: String, link: String): InfoLink {
        val size: String = fileSize(link)
        return InfoLink(resolution = resolution, size = size, videoLink = link, fomat = "mp4")
    }

    /**
     * URLConnection reports -1 when the server sends no length, so the size string can be "-1".
     */
    private fun fileSize(url: String): String {
        val mediaURL = URL(url)
        val connection = mediaURL.openConnection()
        connection.connect()
        return connection.contentLength.toString()
    }

    /**
     * Opens the file in append mode, so repeated calls add to it. createNewFile sits outside the
     * try, so its IOException reaches the caller.
     */
    fun saveFile(str: String, fileName: String) {
        val path = Environment.getExternalStorageDirectory().toString() + File.separator + fileName
        val file = File(path)
        if (!file.exists()) {
            file.createNewFile()
        }
        try {
            val fos = FileOutputStream(file, true)
            fos.write(str.toByteArray())
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface CallBack {
        fun onPre()
        fun onSuccess(listInfo: ArrayList<InfoLink>)
        fun onError()
    }

}
