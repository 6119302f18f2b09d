/*
 * A profile summary: nickname, skin type, and review and store counts.
 */
package com.app.youzhuang.models

class UserProfile(
    val mem_id: Int = 0,
    val nick: String? = null,
    val skin_type: String? = null,
    val review_cnt: Int = 0,
    val store_cnt: Int = 0
)
