/*
 * Copies a URL's bytes to a file and reports the copy through three callbacks: whole-percent
 * progress, the saved path, or an error. Each download call starts its own thread, and the shared
 * handler carries every result back from that thread.
 */
package nv.module.videodownload.download

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL
import nv.module.videodownload.utils.Constant

/**
 * Saves url into VideoDownload/<folder>/<name><type> in external storage on a worker thread;
 * every callback runs on the main thread.
 */
class DownloadVideo(
    context: Context,
    private val folder: String,
    private val onSuccess: (String) -> Unit,
    private val onProgress: (Int) -> Unit,
    private val onErrorDownload: () -> Unit
) {
    /**
     * This is bound to the main looper, so posted callbacks run there whichever thread built the
     * object.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun download(url: String, name: String, type: String) {
        // FOLDER_VIDEO and folder are joined as plain strings, so the separator between them must
        // come from one of the two values.
        val dir = File(Environment.getExternalStorageDirectory(), Constant.FOLDER_VIDEO + folder)
        val file = File(dir, name + type)
        Thread {
            try {
                dir.mkdirs()
                val connection = URL(url).openConnection()
                // This is -1 when the server sends no length; the percent then stays 0 for the
                // whole copy.
                val total = connection.contentLengthLong
                connection.getInputStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var done = 0L
                        // Starting at -1 makes the first chunk always post, even at 0%.
                        var last = -1
                        var read = input.read(buffer)
                        while (read >= 0) {
                            output.write(buffer, 0, read)
                            done += read
                            // Progress is only known when the server sends a length.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            // This posts only when the whole percent changes, so a sized download
                            // posts at most 101 times. For example, 65536 bytes read in full
                            // 8192-byte chunks post 12, 25, 37 and so on up to 100.
                            if (percent != last) {
                                last = percent
                                handler.post { onProgress(percent) }
                            }
                            read = input.read(buffer)
                        }
                    }
                }
                // This is posted only after both streams have closed, so the file is complete when
                // onSuccess receives its path.
                handler.post { onSuccess(file.absolutePath) }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed copy removes the partial file; the directory made above stays.
                file.delete()
                handler.post { onErrorDownload() }
            }
        }.start()
    }
}
