/*
 * Articles of one page, with the total count the server reports.
 */
package com.app.youzhuang.models

class ArticleList(
    val total: Int = 0,
    val list: List<Article> = emptyList()
)
