/*
 * An article's full content, its counts, the user's flags and comment count.
 */
package com.app.youzhuang.models

class ArticleDetail(
    val idx: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val thumbs_cnt: Int = 0,
    val is_thumbs: Boolean = false,
    val store_cnt: Int = 0,
    val is_store: Boolean = false,
    val comment_cnt: Int = 0
)
