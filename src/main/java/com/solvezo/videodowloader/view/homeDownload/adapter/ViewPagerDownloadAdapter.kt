package com.solvezo.videodowloader.view.homeDownload.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solvezo.videodowloader.view.download.DownloadVideoFrag
import com.solvezo.videodowloader.view.galleryVideo.GalleryVideoFrag

/**
 * Pager with two tabs: page 0 offers downloads for typeDownload, page 1 lists videos already
 * downloaded and forwards a clicked path to onClickVideo.
 */
class ViewPagerDownloadAdapter(
    fm: FragmentManager,
    private val typeDownload: String,
    private val onClickVideo: (String) -> Unit
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Only read by getPageTitle, so HomeDownloadFrag sets it before titles are requested.
     */
    var TYPE = ""
    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> DownloadVideoFrag(typeDownload)
            1 -> {
                GalleryVideoFrag(typeDownload) { onClickVideo.invoke(it) }
            }
            else -> DownloadVideoFrag(typeDownload)
        }
    }

    /**
     * After a rotation the pager gets back the fragments that the system rebuilt, not new ones
     * from getItem, so the gallery is handed onClickVideo again.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { (it as? GalleryVideoFrag)?.onClickVideo = onClickVideo }

    override fun getPageTitle(position: Int): String {
        return when (position) {
            0 -> {
                "Download video $TYPE"
            }
            1 -> "Video $TYPE downloaded"
            else -> ""
        }
    }


}
