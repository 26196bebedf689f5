/*
 * Formats media positions as minutes and seconds.
 */
package com.solvezo.videodowloader.util

import java.util.Locale

object TimeUtils {
    fun formatMillisToTimeProgress(millis: Long): String {
        val seconds = millis / 1000
        // For example, 125000 ms is 125 s, shown as 02:05; minutes are not capped at 59.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
