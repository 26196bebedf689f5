package com.solvezo.videodowloader.util

import android.os.SystemClock
import android.view.View

/**
 * Scales the view down and back on a click and runs action; a click within time ms of the last
 * one that ran is ignored.
 */
fun View.setOnClickScaleView(time: Long = 500, action: () -> Unit) {
    // Kept per call, so each view has its own guard.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // 0 means no click has run yet, so the first click always passes.
        if (lastClick != 0L && now - lastClick < time) return@setOnClickListener
        lastClick = now
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(100)
            .withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(100) }
        action()
    }
}
