/*
 * Shows the downloaded videos from one source folder in a vertical list and lets the user open,
 * share or delete each one, deleting only after a confirmation dialog. onCreatedView first binds
 * the adapter to listVideo and then picks the folder from the type. onResume then queries the
 * device for that folder, refills the same list in place and notifies the adapter. The adapter
 * reports only row positions, and the callbacks turn each position into a path from listVideo, so
 * the list and the adapter's rows must stay in step.
 */
package com.solvezo.videodowloader.view.galleryVideo

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.base.BaseFragment
import com.solvezo.videodowloader.model.VideoGallery
import com.solvezo.videodowloader.util.AppUtil
import com.solvezo.videodowloader.util.Constant
import com.solvezo.videodowloader.util.DeviceUtil
import com.solvezo.videodowloader.util.DialogUtil
import com.solvezo.videodowloader.view.galleryVideo.adapter.AdapterVideo

private const val TAG = "GalleryVideoFrag"
class GalleryVideoFrag() : BaseFragment(R.layout.fragment_gallery) {
    constructor(type: String, onClickVideo: (String) -> Unit) : this() {
        arguments = Bundle().apply { putString(Constant.TYPE_DOWNLOAD, type) }
        this.onClickVideo = onClickVideo
    }
    // Kept in the arguments, so that the system can rebuild the fragment after a rotation.
    private val type: String get() = requireArguments().getString(Constant.TYPE_DOWNLOAD)!!
    // Not kept by the system: after a rotation, ViewPagerDownloadAdapter hands it on again.
    var onClickVideo: (String) -> Unit = {}
        /**
         * Stays empty when type matches none of the four cases below.
         */
        private var nameFolder=""
    override fun onCreatedView() {
        initRcv()
        // Each source app saves its downloads into its own folder
        when(type){
            Constant.TYPE_FACE_BOOK -> { nameFolder="VideoDownload/FACEBOOK_DOWNLOAD"}
            Constant.TYPE_INSTARGRAM ->{nameFolder="VideoDownload/INSTA_DOWNLOAD"}
            Constant.TYPE_TIKTOK ->{nameFolder="VideoDownload/TIKTOK_DOWNLOAD"}
            Constant.TYPE_TWITER -> {nameFolder="VideoDownload/TWITTER_DOWNLOAD"}
        }
    }
    override fun onResume() {
        super.onResume()
        getDataVideo()
    }

    private val listVideo = ArrayList<VideoGallery>()
    private var adapterVideo: AdapterVideo?=null
    /**
     * Clears and refills listVideo in place instead of replacing it, because the adapter holds
     * this same ArrayList and would not see a new one.
     */
    private fun getDataVideo(){
        listVideo.clear()
       val list= DeviceUtil.queryVideosByNameFolder(nameFolder,requireContext())
        Log.e(TAG, "getDataVideo: "+list )
        // A null or empty result leaves the list empty, and the adapter is still notified so that
        // rows from the last query disappear.
        if(!list.isNullOrEmpty()){
            listVideo.addAll(list)
        }
        adapterVideo?.notifyDataSetChanged()
    }

    private fun initRcv() {
        // Each callback gets the row's position and reads the path from listVideo at that index.
        adapterVideo = AdapterVideo(listVideo, {
            onClickVideo.invoke(listVideo.get(it).path)
        }, {
            DialogUtil.showDialogAlert(
                requireContext(),
                getString(R.string.would_you_want_to_delete), {
                    // Deletes the file before dropping its entry, and both use the same position,
                    // so the entry must still be at that index when the dialog is confirmed.
                    AppUtil.deleteFile(requireContext(),listVideo.get(it).path)
                    listVideo.removeAt(it)
                    adapterVideo?.notifyDataSetChanged()
                }, {

                })
        }, {
            AppUtil.shareVideo(requireContext(),listVideo.get(it).path)
        })
        // Needs the fragment's view to exist, because requireView throws otherwise.
        val rcvSave = requireView().findViewById<RecyclerView>(R.id.rcvSave)
        rcvSave.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        rcvSave.adapter = adapterVideo
    }

}
