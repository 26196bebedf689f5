/*
 * Takes a video link the user pastes or types and hands it to a Facebook, TikTok or Twitter
 * downloader, chosen by the type string stored in the fragment arguments. The download button
 * first checks the network and then checks for a non-blank link before it dispatches. Each
 * downloader gets four callbacks, in this order: success, started, progress and error. These
 * callbacks show or hide the progress overlay through showDialogDownload and report the outcome
 * with toasts. showDialogDownload also sends the same flag to AppUtil.setDownload, so the overlay
 * and that flag always change together.
 */
package com.solvezo.videodowloader.view.download

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.base.BaseFragment
import com.solvezo.videodowloader.util.AppUtil
import com.solvezo.videodowloader.util.Constant
import com.solvezo.videodowloader.util.setOnClickScaleView
import nv.module.videodownload.fb.FbDownloadUtils
import nv.module.videodownload.titok.TikTokUtils
import nv.module.videodownload.twiter.TwitterDownloadUtils
import nv.module.videodownload.utils.DownloadUtils

/**
 * These extension properties call findViewById on every access and cache nothing, so each use
 * searches the view tree again.
 */
private val View.btnPaste: View get() = findViewById(R.id.btnPaste)
private val View.edtLink: EditText get() = findViewById(R.id.edtLink)
private val View.btnDownload: View get() = findViewById(R.id.btnDownload)
private val View.rlProgress: View get() = findViewById(R.id.rlProgress)

class DownloadVideoFrag() : BaseFragment(R.layout.fragment_download) {

    // Use this constructor, or put the same argument in the bundle yourself. The type property
    // reads it with requireArguments and !!, and both throw if the bundle or the key is missing.
    constructor(type: String) : this() {
        arguments = Bundle().apply { putString(Constant.TYPE_DOWNLOAD, type) }
    }

    // Kept in the arguments, so that the system can rebuild the fragment after a rotation.
    private val type: String get() = requireArguments().getString(Constant.TYPE_DOWNLOAD)!!

    private var typeDownload: String = Constant.TYPE_FACE_BOOK

    // Copies the argument into typeDownload and then attaches the click handlers. listener
    // dereferences view!!, so the fragment's view must exist by this point.
    override fun onCreatedView() {
        typeDownload = type
        listener()
    }

    private fun listener() {
        view!!.btnPaste.setOnClickScaleView {
            view!!.edtLink.setText(AppUtil.getTextCopy(requireContext()))
        }

        view!!.btnDownload.setOnClickScaleView(1000) {
            // The network check comes before the link check, so an empty link with no network
            // shows only the internet toast.
            if (AppUtil.isNetworkAvailable(requireContext())) {
                // The link is trimmed before the check, so a field holding only spaces gets the
                // input-link toast.
                if (view!!.edtLink.text.toString().trim().isNotBlank()) {
                    // A type that matches none of the three constants falls through silently, with
                    // no toast and no download.
                    when (type) {
                        Constant.TYPE_FACE_BOOK -> downloadFb()
                        Constant.TYPE_TIKTOK -> downloadTikTok()
                        Constant.TYPE_TWITER -> downloadTwiter()
                    }
                } else {
                    AppUtil.showToast(context, R.string.please_input_link_video)
                }
            } else {
                AppUtil.showToast(context, R.string.please_check_internet)
            }
        }
    }

    // Shows the overlay right away, before the link request starts. The request gets the trimmed
    // text of the link field.
    private fun downloadFb() {
        // The callbacks can come after a rotation has detached this fragment, so they keep its
        // context from here.
        val context = requireContext()
        showDialogDownload(true)

        FbDownloadUtils(
            context,
            /*
                * success, it = downloaded file
                * */
            {
                // Only the Facebook success path passes the downloaded file to AppUtil.scanFile.
                // The TikTok and Twitter paths only show a toast.
                AppUtil.scanFile(context, arrayOf(it))
                Toast.makeText(
                    context,
                    "${context.resources.getString(R.string.success)}: $it",
                    Toast.LENGTH_LONG
                ).show()

                showDialogDownload(false)
            },
            /*
                * download started
                * */
            {
                showDialogDownload(true)
            },
            /*
                * progress, in percent
                * */
            { progress ->
                if (progress >= 32) {
                    // At any progress of 32 or more the overlay is hidden. For example, 33 hides
                    // it with no toast, while 35 or 36 hides it and shows the downloading toast.
                    // Values below 32 leave the overlay as it is.
                    showDialogDownload(false)
                    if (progress == 35 || progress == 36) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.downloading),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            },
            /*
                * error
                * */
            {
                // On error the overlay is hidden, so it never stays visible after a failure.
                showDialogDownload(false)
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.err),
                    Toast.LENGTH_LONG
                ).show()
            }).requestLink(view!!.edtLink.text.toString().trim())
    }

    // Unlike downloadFb, this method does not show the overlay before the request. The overlay
    // appears only when the started callback fires.
    private fun downloadTwiter() {
        // The callbacks can come after a rotation has detached this fragment, so they keep its
        // context from here.
        val context = requireContext()

        TwitterDownloadUtils(
            context,
            /*
                * success, it = downloaded file
                * */
            {
                // The success path hides the overlay and shows a toast with the file, without
                // scanning it.
                showDialogDownload(false)
                Toast.makeText(
                    context,
                    "${context.getString(R.string.success)}: $it",
                    Toast.LENGTH_LONG
                ).show()

            },
            /*
                * download started
                * */
            {
                showDialogDownload(true)
            },
            /*
                * progress, in percent
                * */
            { progress ->
                if (progress >= 32) {
                    showDialogDownload(false)
                    if (progress == 35 || progress == 36) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.downloading),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            },
            /*
                * error
                * */
            {
                showDialogDownload(false)
                Toast.makeText(
                    context,
                    context.getString(R.string.err),
                    Toast.LENGTH_LONG
                ).show()
            }).requestLink(view!!.edtLink.text.toString().trim())
    }

    private fun downloadTikTok() {
        // The callbacks can come after a rotation has detached this fragment, so they keep its
        // context from here.
        val context = requireContext()
        // The application is handed to DownloadUtils before TikTokUtils is built. This path starts
        // the request with createLink instead of requestLink.
        DownloadUtils.setApplication(requireActivity().application)

        TikTokUtils(
            context,
            /*
                * success, it = downloaded file
                * */
            {
                showDialogDownload(false)
                Toast.makeText(context, "${context.resources.getString(R.string.success)}: $it", Toast.LENGTH_LONG).show()
            },
            /*
                * download started
                * */
            {
                showDialogDownload(true)
            },
            /*
                * progress, in percent
                * */
            { progress ->
                if (progress >= 32) {
                    // Applies the same progress thresholds as the other two downloaders: hide the
                    // overlay at 32 or more, and show the downloading toast only at exactly 35 or
                    // 36.
                    showDialogDownload(false)
                    if (progress == 35 || progress == 36) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.downloading),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            },
            /*
                * error
                * */
            {
                showDialogDownload(false)
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.err),
                    Toast.LENGTH_LONG
                ).show()
            }).createLink(view!!.edtLink.text.toString().trim())

    }

    // AppUtil.setDownload always receives the flag. The overlay uses view?., so once the view is
    // gone only the flag changes and nothing throws.
    private fun showDialogDownload(isShow: Boolean) {
        AppUtil.setDownload(isShow)

        if (isShow) {
            view?.rlProgress?.visibility = View.VISIBLE

        } else {
            view?.rlProgress?.visibility = View.GONE
        }

    }
}
