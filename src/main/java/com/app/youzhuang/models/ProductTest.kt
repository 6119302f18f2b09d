/*
 * A product name with its image path and file name.
 */
package com.app.youzhuang.models

class ProductTest(
    val name: String? = null,
    val image_path: String? = null,
    val image_file: String? = null
)
