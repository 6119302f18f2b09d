package com.app.youzhuang.models

import java.io.Serializable

/** A community post; heart_cnt and hit_cnt come as text. */
class Community(
    var idx: Int = 0,
    var mem_No: Int = 0,
    var mem_Nick: String? = null,
    var mem_FilePath: String? = null,
    var mem_SaveFileNm: String? = null,
    var title: String? = null,
    var content: String? = null,
    var hit_cnt: String? = null,
    var file_path: String? = null,
    var file: String? = null,
    var is_heart: Boolean = false,
    var heart_cnt: String? = null,
    var save_type: Boolean = false
) : Serializable
