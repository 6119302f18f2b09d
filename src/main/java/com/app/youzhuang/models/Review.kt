package com.app.youzhuang.models

import java.io.Serializable

/** A review of a product, or a reply to one (then content answers reply_mem_nick). */
class Review(
    var review_id: Int = 0,
    var mem_id: Int = 0,
    var username: String? = null,
    var mem_nick: String? = null,
    var mem_headimg_path: String? = null,
    var mem_headimg_file: String? = null,
    var mem_skin_type: String? = null,
    var reply_mem_nick: String? = null,
    var grade: Float = 0f,
    var content: String? = null,
    var reg_date: String? = null,
    var re_MemoCnt: Int = 0,
    var is_heart: Boolean = false,
    var heart_cnt: Int = 0
) : Serializable
