package com.app.youzhuang.models

import java.io.Serializable

/** A banner image; type 1 opens link in the web view, 2 a product, 3 a community post (target_id). */
class Banner(
    val idx: Int = 0,
    val title: String? = null,
    val img: String? = null,
    val type: Int = 0,
    val link: String? = null,
    val target_id: Int = 0
) : Serializable
