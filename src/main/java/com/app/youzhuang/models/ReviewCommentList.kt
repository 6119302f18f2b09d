package com.app.youzhuang.models

/** A review with its replies. */
class ReviewCommentList(
    val review: Review? = null,
    val comments: List<Review> = emptyList()
)
