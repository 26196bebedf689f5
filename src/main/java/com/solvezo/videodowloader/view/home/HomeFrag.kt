/*
 * Shows the home screen, where a settings button opens the settings screen and four source buttons
 * start a download flow. Each source button writes its download type into the fragment's shared
 * bundle and then checks the storage write permission. If the permission is already granted, it
 * navigates straight to the download screen with that bundle. Otherwise the navigation waits for
 * onRequestPermissionsResult, which either navigates or shows a toast.
 */
package com.solvezo.videodowloader.view.home

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.base.BaseFragment
import com.solvezo.videodowloader.util.AppUtil
import com.solvezo.videodowloader.util.Constant
import com.solvezo.videodowloader.util.setOnClickScaleView

class HomeFrag : BaseFragment(R.layout.fragment_home) {
    val STORAGE_REQUEST = 100
    /**
     * One bundle is reused across clicks, and each click overwrites the TYPE_DOWNLOAD key, so the
     * last button tapped decides the type. The same instance is passed on both the direct path and
     * the permission-callback path.
     */
    var bundle = Bundle()
    override fun onCreatedView() {
        // Clears the shared flag that HomeDownloadFrag's back-press callback reads, so returning
        // here re-enables back navigation there.
        AppUtil.isDownload=false
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.toolbarSetting).apply {
            setOnClickScaleView {
                gotoFrag(
                    R.id.homeFrag,
                    R.id.action_homeFrag_to_settingFrag
                )
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btnFb).apply {
            setOnClickScaleView {
                bundle.putString(Constant.TYPE_DOWNLOAD,Constant.TYPE_FACE_BOOK)
                requestStoragePermission()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.btnInstagram).apply {
            setOnClickScaleView {
                bundle.putString(Constant.TYPE_DOWNLOAD,Constant.TYPE_INSTARGRAM)
                requestStoragePermission()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btnTikTok).apply {
            setOnClickScaleView {
                bundle.putString(Constant.TYPE_DOWNLOAD,Constant.TYPE_TIKTOK)
                requestStoragePermission()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btnTwiter).apply {
            setOnClickScaleView {
                bundle.putString(Constant.TYPE_DOWNLOAD,Constant.TYPE_TWITER)
                requestStoragePermission()
            }
        }
    }
    /**
     * STORAGE_REQUEST is the request code that onRequestPermissionsResult matches before it
     * navigates on the deferred path.
     */
    fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(WRITE_EXTERNAL_STORAGE),
                STORAGE_REQUEST
            )
        } else {
            gotoFrag(R.id.homeFrag, R.id.action_homeFrag_to_homeDownloadFrag,bundle)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_REQUEST) {
            // An empty result array, as when the request is interrupted, falls through to the
            // toast just like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoFrag(R.id.homeFrag, R.id.action_homeFrag_to_homeDownloadFrag,bundle)
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.grant_permission,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
