/*
 * Builds server URLs from BASE_URL. H5 links get the stored density appended as the bar query
 * parameter, and push links turn a content type and id into a page path.
 */
package com.syrira.shenhai.mvpbase.model.http

import com.syrira.shenhai.mvpbase.utils.SharedPref

/**
 * 服务器域名管理
 */

object ApiConfig {
    /**
     * Set at start with -Dserver.url, defaulting to the server's address.
     */
    @JvmField
    val BASE_URL: String = System.getProperty("server.url", "http://media.example/c/")
    private val WEB_BASE_URL = BASE_URL + "bsu-index"

    /**
     * 内部H5地址
     */
    fun getH5Url(url: String): String {
        var density = SharedPref.newInstance().density
        // Appends with & when a query already exists, e.g. "a?x=1" with density "2" gives
        // "a?x=1&bar=2".
        return if (url.contains("?")) {
            "$url&bar=$density"
        } else {
            "$url?bar=$density"
        }
    }

    fun getH5Url(): String {
        var density = SharedPref.newInstance().density
        return if (WEB_BASE_URL.contains("?")) {
            "$WEB_BASE_URL&bar=$density"
        } else {
            "$WEB_BASE_URL?bar=$density"
        }
    }

    /**
     * 推送h5地址
     * 1 文章 2 视频 3 电台
     */
    fun getPushH5Url(type: Int, id: String): String {
        // An id of "0" gives an empty string. A type outside 1 to 3 leaves index empty, so the
        // query follows BASE_URL directly. Type 2 with id "9" gives BASE_URL + "bsu-video?id=9".
        return if (id == "0") {
            ""
        } else {
            var index = ""
            when (type) {
                1 -> index = "bsu-article"
                2 -> index = "bsu-video"
                3 -> index = "bsu-live"

            }
            BASE_URL + "$index?id=$id"
        }
    }
}
