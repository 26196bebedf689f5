/*
 * Provides small HTTP helpers: one form-encodes key/value pairs, and one fetches a URL's body as
 * text, posting only when there is a body to send.
 */
package nv.module.videodownload.fb

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object CrawlerUtil {

    class NameValuePair(val name: String, val value: String)

    fun getQuery(vararg pairs: NameValuePair): String =
        pairs.joinToString("&") {
            /**
             * Names and values are encoded separately, so an = or & inside them cannot split a
             * pair; for example, "a b" becomes a+b.
             */
            URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }

    /**
     * Requests url, posting data when there is any, and returns the response text; "" on failure.
     */
    fun parseJson(url: String, data: String): String {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // With empty data the request stays a plain GET.
            if (data.isNotEmpty()) {
                connection.doOutput = true
                connection.outputStream.use { it.write(data.toByteArray()) }
            }
            // An error status throws here and so ends as "".
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (error: Exception) {
            error.printStackTrace()
            ""
        }
    }
}
