/*
 * Holds one product article or video entry as plain strings, Serializable for Java object
 * serialization.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ProductArticle(
        val title: String,
        val link: String,
        val source: String,
        val push_time: String,
        val img: String,
        val video_play_timer: String,
        val content: String,
) : Serializable
