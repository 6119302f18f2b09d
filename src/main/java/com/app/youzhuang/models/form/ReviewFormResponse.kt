package com.app.youzhuang.models.form

/** The reply a form created, and the new reply count of its review. */
class ReviewFormResponse(
    val review_id: Int = 0,
    val re_MemoCnt: Int = 0
)
