package com.app.youzhuang.models

/** A product in a ranking; is_store is 1 when the user stores it. */
class Rank(
    var productId: Int = 0,
    var productName: String = "",
    var brandName: String? = null,
    var filePath: String? = null,
    var imageUrl: String? = null,
    var numberFavorite: Int = 0,
    var is_store: Int = 0
)
