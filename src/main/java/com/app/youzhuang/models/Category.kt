/*
 * A category tree node; children holds its subcategories, empty at a leaf.
 */
package com.app.youzhuang.models

class Category(
    val id: Int = 0,
    val name: String? = null,
    val children: List<Category> = emptyList()
)
