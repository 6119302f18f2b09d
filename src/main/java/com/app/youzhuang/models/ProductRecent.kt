package com.app.youzhuang.models

/** The products of the day. */
class ProductRecent(
    val date: String? = null,
    val products: List<Product> = emptyList()
)
