package com.app.youzhuang.models

import java.io.Serializable

/** A product with its details, counts, ingredient analysis and first reviews. */
class DProduct(
    var product_id: Int = 0,
    var name: String = "",
    var origin_name: String? = null,
    var brand: String? = null,
    var catehiNo: String? = null,
    var filePath: String? = null,
    var fileName: String? = null,
    var grade: Float = 0f,
    var volume: String? = null,
    var price: Int = 0,
    var integral: Int = 0,
    var review_all_cnt: Int = 0,
    var store_all_cnt: Int = 0,
    var is_store: Boolean = false,
    var reviews: List<Review> = emptyList(),
    var pro_oily_g: Int = 0,
    var pro_oily_b: Int = 0,
    var pro_dry_g: Int = 0,
    var pro_dry_b: Int = 0,
    var pro_sen_g: Int = 0,
    var pro_sen_b: Int = 0,
    var skill_kangziwaixian: Boolean? = null,
    var skill_meibaixiaoguo: Boolean? = null,
    var skill_gaishanzhouwen: Boolean? = null,
    var risk_cnt_s: Float = 0f,
    var risk_cnt_u: Float = 0f,
    var risk_cnt_d: Float = 0f,
    var risk_cnt_n: Float = 0f,
    var componentAnalyticalShow: Boolean = false
) : Serializable
