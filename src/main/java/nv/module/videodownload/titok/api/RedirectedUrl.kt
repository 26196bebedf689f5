/*
 * Prefixes the receiver with a fixed download-page address as its link parameter, without
 * URL-encoding it.
 */
package nv.module.videodownload.titok.api

internal fun String.toRedirectedUrl() = "https://qload.info/ru/download/?link=$this"
