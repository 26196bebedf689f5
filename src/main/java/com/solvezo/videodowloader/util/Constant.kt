/*
 * Holds shared string constants: a download-type key and four platform identifiers.
 */
package com.solvezo.videodowloader.util

object Constant {
   val TYPE_DOWNLOAD = "TYPE_DOWNLOAD"
   val TYPE_FACE_BOOK = "FACEBOOK"
   val TYPE_TIKTOK = "TIKTOK"
   val TYPE_INSTARGRAM = "INSTARGRAM"
   val TYPE_TWITER = "TWITER"
}
