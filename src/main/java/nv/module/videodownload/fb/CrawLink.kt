/*
 * Turns a video page address into downloadable video links by fetching an external downloader page
 * with Jsoup and reading anchor hrefs from it. callback() stores the listener. cardLink() then
 * calls onPre on the caller's thread and starts CompileLink, whose background step runs
 * responseLink. Its onPostExecute calls onSuccess for a non-empty list and onError for an empty
 * one. Any network or parse exception is caught and shows up only as an empty list, so it reaches
 * the caller as onError. RequestHtmlPre scrapes list items from a different page and labels them
 * sd or hd by substring.
 */
package nv.module.videodownload.fb

import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class CrawLink(val url: String) {

    /**
     * Every report path dereferences this with !!, so callback() must run before cardLink or any
     * task.
     */
    private var callback: CallBack? = null
    /**
     * Built once in init, and an AsyncTask can execute only once, so cardLink works once per
     * CrawLink instance.
     */
    private var compileLink: CompileLink

    interface CallBack {
        fun onSuccess(listInfo: ArrayList<InfoLink>)
        fun onError()
        fun onPre()
    }


    init {
        compileLink = CompileLink()
    }

    /**
     * Returns this so the caller can chain cardLink() straight after setting the listener.
     */
    fun callback(callback: CallBack): CrawLink {
        this.callback = callback
        return this
    }

    fun cardLink() {
        callback!!.onPre()
        compileLink.execute()
    }

    private fun responseLink(): ArrayList<InfoLink> {
        val listInfo = ArrayList<InfoLink>()
        try {

            // The query string comes from CrawlerUtil.getQuery over a single url name-value pair,
            // and the blocking request runs on the task's background thread.
            val doc =
                Jsoup.connect("https://fchat.vn/globalaction/facebook_download_video?" + CrawlerUtil.getQuery(CrawlerUtil.NameValuePair("url", this.url)))
                    .get()


            Log.d("responseLink", "url=${doc}")


            val divTopElement: Elements = doc.select("div.video_link")

            val links = divTopElement.select("a")
            // Only the first anchor counts; with no match, first() gives null, attr throws, and
            // the catch leaves the list empty.
            val link = links.first()
            val linkHref = link.attr("href")
            Log.e("responseLink", "responseLink: $linkHref")
            // Resolution is fixed to sd and size is left empty, so this list never holds more than
            // one entry.
            listInfo.add(InfoLink("sd", "", linkHref, "mp4"))

        } catch (error: Exception) {
            error.printStackTrace()
            Log.e("responseLink", "url=${error}")

        }
        return listInfo
    }

    inner class CompileLink : AsyncTask<Void, Void, ArrayList<InfoLink>>() {

        override fun doInBackground(vararg p0: Void?): ArrayList<InfoLink> {
            return responseLink()
        }


        /**
         * Runs on the main thread, so the listener may touch views directly.
         */
        override fun onPostExecute(result: ArrayList<InfoLink>) {
            if (result.isNotEmpty()) {
                callback!!.onSuccess(result)
            } else {
                callback!!.onError()
            }
        }
    }

    private fun infoLink(resolution: String, link: String, fomat: String): InfoLink {
        return InfoLink(resolution, fileSize(link), link, fomat)
    }

    /**
     * Reads the Content-Length header through a blocking connection, so it must run off the main
     * thread; an unknown length comes back as "-1".
     */
    private fun fileSize(url: String): String {
        val mUrl = URL(url)
        val con = mUrl.openConnection()
        con.connect()
        val size = con.contentLength
        return size.toString()
    }


    /**
     * Joins the response lines with no separators and returns an empty string on any exception.
     */
    private fun parseJson(urlPost: String): String {
        try {
            val url = URL("https://bitdownloader.com/download?video=" + urlPost)
            val connection: HttpsURLConnection =
                url.openConnection() as HttpsURLConnection
            val reader = BufferedReader(InputStreamReader(connection.inputStream))
            var line: String? = reader.readLine()
            val stuff = StringBuilder()
            while (line != null) {
                stuff.append(line)
                line = reader.readLine()
            }
            reader.close()
            return stuff.toString()
        } catch (error: Exception) {
            error.printStackTrace()
        }


        return ""
    }

    /**
     * Appends to a file in the external storage root; createNewFile sits outside the try, so its
     * IOException reaches the caller.
     */
    fun saveFile(str: String, fileName: String) {
        val filePath: String =
            Environment.getExternalStorageDirectory().toString() + File.separator + fileName
        val file = File(filePath)

        if (!file.exists()) {
            file.createNewFile()
        }

        try {
            val fos = FileOutputStream(file, true);
            fos.write(str.toByteArray())
            fos.close();
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    inner class RequestHtmlPre : AsyncTask<String, Void, ArrayList<InfoLink>>() {
        private val listInfo = ArrayList<InfoLink>()

        override fun doInBackground(vararg p0: String?): ArrayList<InfoLink> {
            return parserHtmlUrl()
        }

        private fun parserHtmlUrl(): ArrayList<InfoLink> {

            // Only logs the resolved href and saves the raw page; nothing from it enters listInfo.
            parserUrl()
            try {
                val li = Jsoup.connect("https://fbdownloader.net/download/?url=" + this@CrawLink.url)
                    .get().select("div.meta > ul").select("li")
                for (i in 0 until li.size) {
                    // The match runs on the element's full lowercased HTML, attributes included,
                    // so one li containing both "sd" and "hd" adds two entries; abs:href resolves
                    // relative links against the page address.
                    if (li[i].toString().lowercase().contains("sd")) {
                        listInfo.add(InfoLink("sd", "", li[i].select("a").attr("abs:href"), "mp4"))
                    }
                    if (li[i].toString().lowercase().contains("hd")) {
                        listInfo.add(InfoLink("hd", "", li[i].select("a").attr("abs:href"), "mp4"))
                    }
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
            return listInfo
        }

        private fun parserUrl() {
            val url = "https://fchat.vn/globalaction/facebook_download_video?url=" +
                    CrawlerUtil.getQuery(
                        CrawlerUtil.NameValuePair("video", this@CrawLink.url)
                    )
            val parseJson = CrawlerUtil.parseJson(url, "")

            val document: Document = Jsoup.parse(parseJson)
            saveFile(parseJson, "htmlTestFb.html")
            val video = document.select("a").attr("abs:href")
            Log.d("parserUrl", "url=${video}")


        }

        /**
         * A null result triggers neither onSuccess nor onError.
         */
        override fun onPostExecute(result: ArrayList<InfoLink>?) {
            super.onPostExecute(result)
            Log.d("onPostExecute", "result=${result?.size}")
            result?.let {
                if (it.size > 0) {
                    callback!!.onSuccess(it)
                } else {
                    callback!!.onError()
                }
            }

        }
    }
}
