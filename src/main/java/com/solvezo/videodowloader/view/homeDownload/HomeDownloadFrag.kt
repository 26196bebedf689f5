/*
 * Shows the download screen for one source, taking the type from the navigation arguments. The
 * type sets the toolbar title and configures a tabbed ViewPager. The pager's adapter is given a
 * callback that opens the preview screen with a video path. Back navigation, from the system or
 * the toolbar, goes through backPress, but the system back press is held while AppUtil.isDownload
 * is true.
 */
package com.solvezo.videodowloader.view.homeDownload

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.viewpager.widget.ViewPager
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.base.BaseFragment
import com.solvezo.videodowloader.util.AppUtil
import com.solvezo.videodowloader.util.Constant
import com.solvezo.videodowloader.util.setOnClickScaleView
import com.solvezo.videodowloader.view.homeDownload.adapter.ViewPagerDownloadAdapter
import com.google.android.material.tabs.TabLayout

class HomeDownloadFrag : BaseFragment(R.layout.fragment_download_home) {

    var typeDownload = ""
    private lateinit var adapterViewpager: ViewPagerDownloadAdapter
    override fun onCreatedView() {
        // Back press is swallowed while a download is running
        activity?.onBackPressedDispatcher?.addCallback(this,true){
            if (!AppUtil.isDownload){
                Log.e("TAG", "onCreatedView: ", )
                backPress()
            }

        }
        // Must run before the title and the pager are set up, because both read typeDownload.
        loadTypeDownload()
        requireView().findViewById<TextView>(R.id.tvTbDownloadTitle).apply {
            text = "${getString(R.string.download_video_from)} ${typeDownload.lowercase()}"
        }
        requireView().findViewById<ImageView>(R.id.tbDownloadBack).apply {
            setOnClickScaleView {
                backPress()
            }
        }

        setViewPager()
    }

    private fun loadTypeDownload() {
        arguments?.let {
            // When arguments exist but lack the key, the non-null assertion throws. When there are
            // no arguments, typeDownload stays at its initial value.
            typeDownload = it.getString(Constant.TYPE_DOWNLOAD)!!
        }
    }

    private fun setViewPager() {
        // The lambda gets a path string from the adapter and forwards it under the "PATH_VIDEO"
        // key to the preview screen.
        adapterViewpager = ViewPagerDownloadAdapter(childFragmentManager, typeDownload){
            val bundle = Bundle()
            bundle.putString("PATH_VIDEO",it)
            gotoFrag(
                R.id.homeDownloadFrag,
                R.id.action_homeDownloadFrag_to_previewSaveFragment,
                bundle
            )
        }
        // The constructor receives the type as given, while the TYPE property is set afterwards to
        // its lowercase form.
        adapterViewpager.TYPE = typeDownload.lowercase()
        requireView().findViewById<ViewPager>(R.id.viewPagerDownload)?.apply {
            adapter = adapterViewpager
        }
        requireView().findViewById<ViewPager>(R.id.viewPagerDownload)?.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                requireView().findViewById(R.id.tabLayoutDownload)
            )
        )

        // Binds the tabs to the same pager, which the listener registered just above also follows.
        requireView().findViewById<TabLayout>(R.id.tabLayoutDownload).setupWithViewPager(
            requireView().findViewById(R.id.viewPagerDownload)
        )
    }
}
