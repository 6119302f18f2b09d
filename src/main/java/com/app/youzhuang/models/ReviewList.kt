/*
 * One page of reviews, with the total count of reviews.
 */
package com.app.youzhuang.models

class ReviewList(
    val total: Int = 0,
    val reviews: List<Review> = emptyList()
)
