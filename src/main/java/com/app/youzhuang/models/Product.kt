/*
 * A product summary as the for-you, today and how-about lists return it.
 */
package com.app.youzhuang.models

import java.io.Serializable

class Product(
    var productId: Int = 0,
    var productName: String = "",
    var brandName: String = "",
    var filePath: String = "",
    var fileName: String = ""
) : Serializable
