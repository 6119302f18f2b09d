package com.app.youzhuang.app.network

import com.app.youzhuang.models.User

/** The server's envelope: a status, its error texts, and the payload under one of several keys. */
class ApiResponse<T>(
    val status: String? = null,
    val error_code: String? = null,
    val error_message: String? = null,
    val message: String? = null,
    val loginStatus: String? = null,
    val data: T? = null,
    val user: User? = null,
    val successValue: T? = null,
    val paginator: T? = null,
    val success: T? = null,
    val userRegister: User? = null,
    val response: T? = null
)
