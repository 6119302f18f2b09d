package com.app.youzhuang.models

/** The products picked for the user, with the title of the pick. */
class ProductForYou(
    val title: String? = null,
    val products: List<Product> = emptyList()
)
