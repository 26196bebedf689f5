/*
 * Holds string constants shared across the downloader: base URLs for requests, the PORT prefixes
 * that links are compared against, file-type suffixes, quality and key labels, and folder names
 * for saved files.
 */
package nv.module.videodownload.utils

object Constant {
    const val KEY1 = "KEY1"

    const val BASE_PREVENTIVE = "https://www.getfvid.com/downloader"
    const val BASE_URL_PREVENTIVE = "https://fbdownloader.net/download/?url="
    const val BASE_URL = "https://bitdownloader.com/download?video="
    const val LINK_REQUEST = "https://fchat.vn/globalaction/facebook_download_video?url="
    /**
     * FOMAT_VIDEO has no leading dot, while TYPE_VIDEO has one, so check which form a caller
     * expects before swapping them.
     */
    const val FOMAT_VIDEO = "mp4"


    const val PORT1 = "https://www.facebook.com/"
    const val PORT2 = "https://facebook.com/"
    const val PORT3 = "https://m.facebook.com/"
    const val PORT5 = "https://www.tiktok.com"
    const val PORT6 = "https://fb1.watch"
    const val PORT7 = "https://vm.tiktok.com"
    const val PORT8 = "https://vt.tiktok.com"

    const val LINK_REQUEST_TWITERs = "https://www.savetweetvid.com/https://www.savetweetvid.com/downloader?form_download="
    const val LINK_REQUEST_TWITER = "https://www.savetweetvid.com/downloader?form_download="

    const val LINK_REQUEST_TWITER1 = "https://www.savetweetvid.com/"
    const val LINK_REQUEST_TWITER2 = "https://www.savetweetvid.com/downloader"
    const val PORT4 = "https://twitter.com"

    const val TYPE_IMAGE = "jpg"

    const val LINK_REQUEST_INSTA = "https://www.instagram.com/"
    const val TYPE_VIDEO = ".mp4"
    const val TYPE_AUDIO = ".mp3"
    const val HD = "hd"
    const val SD = "sd"
    const val AUDIO = "Audio"
    const val VIDEO = "video_"
    const val VIDEO_PATH = "video_path"
    const val RATE = "rate"
    const val FOLDER_VIDEO = "VideoDownload/"
    const val FOLDER_FB = "FACEBOOK_DOWNLOAD"
    const val FOLDER_INSTA = "INSTA_DOWNLOAD"
    /**
     * Used by TwitterDownloadUtils as the folder passed to DownloadVideo.
     */
    const val FOLDER_TWITEWR = "TWITTER_DOWNLOAD"

    const val FOLDER_TIKTOK = "TIKTOK_DOWNLOAD"

}
