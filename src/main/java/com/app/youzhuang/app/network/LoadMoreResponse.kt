package com.app.youzhuang.app.network

/** One page of a paged list. */
class LoadMoreResponse<T>(
    val data: List<T> = emptyList(),
    val current_page: Int = 1,
    val last_page: Int = 1,
    val total: Int = 0
)
