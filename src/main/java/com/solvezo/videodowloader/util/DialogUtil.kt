/*
 * Shows a confirmation dialog and hands the user's choice to the caller's two callbacks.
 */
package com.solvezo.videodowloader.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogUtil {
    /**
     * Dismissing the dialog without pressing a button calls neither callback.
     */
    fun showDialogAlert(context: Context, message: String, onYes: () -> Unit, onNo: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onYes() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onNo() }
            .show()
    }
}
