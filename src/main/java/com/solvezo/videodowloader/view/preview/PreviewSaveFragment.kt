/*
 * Plays one local video, whose path comes from the "PATH_VIDEO" argument, in an ExoPlayer with a
 * tap-to-show control overlay and a seek bar scaled from 0 to 100. playVideo attaches the player
 * and starts it through checkPlay, which starts the upDateTime polling loop on the shared handler.
 * The loop refreshes the seek bar and time labels and hides the overlay once 3000 ms have passed
 * since timeClick. The isPlaying flag is shared by the tap handler, the loop and checkPlay, and
 * the loop keeps rescheduling only while it is true. onPause pauses playback and onDestroy
 * releases the player.
 */
package com.solvezo.videodowloader.view.preview

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.base.BaseFragment
import com.solvezo.videodowloader.util.TimeUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import java.util.Calendar

class PreviewSaveFragment : BaseFragment(R.layout.fragment_saved_preview) {
    /**
     * Wall-clock milliseconds of the last time the overlay was shown; upDateTime measures the 3000
     * ms hide delay from it.
     */
    var timeClick: Long = 0
    /**
     * Whether playback is requested; checkPlay sets it, and the polling loop stops at its next
     * tick once it is false.
     */
    var isPlaying: Boolean = true
    val handler = Handler()
    var path = ""

    /**
     * Built lazily, like the source factory and player below, so requireContext runs on first use,
     * when the fragment is attached.
     */
    private val renderersFactory: DefaultRenderersFactory by lazy {
        DefaultRenderersFactory(
            requireContext()
        )
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
    }

    private val mediaSourceFactory: MediaSourceFactory by lazy {
        DefaultMediaSourceFactory(requireContext())
    }

    private val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(requireContext(), renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
    }

    override fun onCreatedView() {
        // Without arguments no path is set and nothing plays, but the listeners are still
        // attached.
        arguments?.let {
            // getString returns null for a missing key, and toString then turns it into the text
            // "null" instead of failing.
            path = it.getString("PATH_VIDEO").toString()
            init()
        }
        initListener()
    }

    private fun init(){
        timeClick = Calendar.getInstance().timeInMillis
        playVideo(path)
    }

    private fun initListener(){
        view!!.findViewById<ConstraintLayout>(R.id.ccFull).setOnClickListener {
            // Playback toggles only while the overlay is visible; a tap on a hidden overlay just
            // shows it and restarts the hide timer.
            if (view!!.findViewById<ImageView>(R.id.imvPlay).visibility == View.VISIBLE) {
                if(isPlaying){
                    checkPlay(false)
                    isPlaying = false
                }else{
                    checkPlay(true)
                    isPlaying = true
                }
            }
            showView(true)
        }

        view!!.findViewById<SeekBar>(R.id.sbPlay).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                showView(true)
                // Progress is a percentage of the length, so progress 25 on a 60000 ms video seeks
                // to 15000 ms.
                player.seekTo(seekBar!!.progress * player.duration / 100)
                view!!.findViewById<TextView>(R.id.tvCurrentPlay).text = TimeUtils.formatMillisToTimeProgress(player.currentPosition)
            }
        })
        view!!.findViewById<ImageView>(R.id.tbPreviewBack).setOnClickListener {backPress() }

    }

    private fun playVideo(url: String){
        view!!.findViewById<PlayerView>(R.id.videoPlayerView).player = player
        // The player is attached to the view before the media is set, and checkPlay then starts
        // the polling loop.
        player.seekTo(0)
        player.setAudioAttributes(AudioAttributes.DEFAULT, true)
        player.playWhenReady = true
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        checkPlay(true)
    }

    private fun upDateTime(){
        // Polls every 200 ms and reschedules itself only while playing and more than 200 ms from
        // the end, or while the length is not known yet, so pausing or reaching the end stops the
        // loop.
        handler.postDelayed({
            if (player.duration == C.TIME_UNSET && isPlaying) {
                // Still preparing: an unknown length is not the end.
                upDateTime()
            } else if (player.duration - player.currentPosition >= 200 && isPlaying){
                // Position 30000 of 120000 ms gives progress 25.
                view!!.findViewById<SeekBar>(R.id.sbPlay)?.progress = (player.currentPosition * 100 / player.duration).toInt()
                view!!.findViewById<TextView>(R.id.tvCurrentPlay)?.text = TimeUtils.formatMillisToTimeProgress(player.currentPosition)
                view!!.findViewById<TextView>(R.id.tvDurationPlay)?.text = TimeUtils.formatMillisToTimeProgress(player.duration)
                val time = Calendar.getInstance()
                // With no tap for more than 3000 ms, the overlay hides while playback goes on.
                if (time.timeInMillis - timeClick > 3000){
                    showView(false)
                }
                upDateTime()
            }else if (player.duration - player.currentPosition < 200 && isPlaying) {
                Log.d("PreviewSaveFragment", "upDateTime: ")
                view!!.findViewById<TextView>(R.id.tvCurrentPlay)?.text = TimeUtils.formatMillisToTimeProgress(player.duration)
                showView(true)
                view!!.findViewById<SeekBar>(R.id.sbPlay).progress = 100
                checkPlay(false)
            }
        }, 200)
    }

    private fun showView(isShow: Boolean){
        if (isShow){
            timeClick = Calendar.getInstance().timeInMillis
            view!!.findViewById<ImageView>(R.id.imvPlay)?.visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.inControl)?.visibility = View.VISIBLE
        }else {
            view!!.findViewById<ImageView>(R.id.imvPlay)?.visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.inControl)?.visibility = View.INVISIBLE
        }
    }

    private fun checkPlay(isPlay: Boolean){
        if (isPlay){
            view!!.findViewById<ImageView>(R.id.imvPlay)?.setImageResource(R.drawable.ic_pause)
            // Starting again from within 200 ms of the end, as after the loop has stopped at the
            // end, replays from the start.
            if (player.duration - player.currentPosition < 200) player.seekTo(0)
            player.playWhenReady = true
            player.play()
            isPlaying = true
            // A poll still pending from before a quick pause would run a second loop.
            handler.removeCallbacksAndMessages(null)
            upDateTime()
        }else{
            view!!.findViewById<ImageView>(R.id.imvPlay)?.setImageResource(R.drawable.ic_play)
            player.playWhenReady = false
            player.pause()
            isPlaying = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing isPlaying here lets the polling loop end at its next tick.
        checkPlay(false)
    }

    override fun onDestroy(){
        // With the flag cleared, a poll that is still pending matches none of its branches and
        // does not reschedule.
        isPlaying = false
        player.release()
        super.onDestroy()
    }

}
