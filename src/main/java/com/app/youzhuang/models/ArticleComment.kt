package com.app.youzhuang.models

/** A comment on an article; parent_idx is 0 for a main comment. */
class ArticleComment(
    val idx: Int = 0,
    val article_idx: Int = 0,
    val parent_idx: Int = 0,
    val mem_id: Int = 0,
    val mem_nick: String? = null,
    val reply_mem_nick: String? = null,
    val content: String? = null,
    val heart_cnt: Int = 0,
    val is_heart: Boolean = false,
    val sub_cnt: Int = 0
)
