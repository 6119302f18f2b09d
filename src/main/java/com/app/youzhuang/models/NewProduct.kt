/*
 * A product as the hot-search and new-product lists return it.
 */
package com.app.youzhuang.models

class NewProduct(
    val product_id: Int = 0,
    val name: String? = null,
    val brand: String? = null,
    val filePath: String? = null,
    val fileName: String? = null
)
