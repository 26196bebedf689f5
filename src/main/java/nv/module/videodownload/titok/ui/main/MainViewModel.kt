/*
 * Passes a permission result to the TikTok resolver and reports the link it finds through the
 * callback given at construction.
 */
package nv.module.videodownload.titok.ui.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nv.module.videodownload.titok.api.TikTokApi
import nv.module.videodownload.titok.api.TikTokApiImpl

class MainViewModel(
    application: Application,
    private val onSuccess: (String) -> Unit
) : AndroidViewModel(application) {

    /**
     * This is built here rather than passed in, so every instance uses TikTokApiImpl.
     */
    private val api: TikTokApi = TikTokApiImpl()

    /**
     * Resolves url only when granted; onSuccess gets the video link on the main thread.
     */
    fun handlePermissionsResult(granted: Boolean, url: String) {
        if (!granted) return
        viewModelScope.launch {
            // Progress updates are dropped, and when no link is found onSuccess is never called.
            api.download(url, onResult = { onSuccess(it.url) }, onUpdate = {})
        }
    }
}
