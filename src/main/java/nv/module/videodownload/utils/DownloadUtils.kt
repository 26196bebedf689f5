/*
 * Keeps one process-wide Application reference, and getApplication returns null until
 * setApplication has been called.
 */
package nv.module.videodownload.utils

import android.app.Application

object DownloadUtils {
    private var application: Application? = null

    fun setApplication(app: Application) {
        application = app
    }

    fun getApplication(): Application? = application
}
