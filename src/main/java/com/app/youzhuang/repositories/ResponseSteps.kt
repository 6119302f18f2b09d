/*
 * Turns one Retrofit call for an ApiResponse into its payload or an exception. The checks run in
 * order: transport failure, non-2xx status, missing body, then error statuses inside the body. A
 * value is returned only after every check has passed.
 */
package com.app.youzhuang.repositories

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import retrofit2.Call
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * RankRepository's steps for one call, shared by the newer repositories: runs it blocking, turns
 * its failures into the same exceptions and returns the first non-null payload key.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Call<ApiResponse<T>>.fetch(): T? {
    // A socket timeout becomes TimeoutException, and any other throwable from execute is wrapped
    // in LocalIOException.
    val response = try {
        execute()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: Throwable) {
        throw LocalIOException(e)
    }
    if (!response.isSuccessful) {
        response.handleResponseError()
    }
    val body = response.body() ?: throw NetworkException("Body null")
    // Status "1" is an error unless error_code is one of the two listed codes, and even those
    // count as errors for the user_login_sms request. Status "fail" is always an error. The
    // message is error_message, falling back to message.
    if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
        throw ApiException(body.error_message ?: body.message!!)
    }
    if (body.status == "210") {
        throw NotBindPhoneException(body.error_message ?: body.message!!)
    }
    // loginStatus is copied from the body onto user and userRegister before either can be
    // returned, with an empty string when the body has none.
    body.user?.loginStatus = body.loginStatus ?: ""
    body.userRegister?.loginStatus = body.loginStatus ?: ""
    // Fields are tried in this fixed order, so a body with both data and user returns data. The
    // cast is unchecked, so a wrong T surfaces where the caller uses the value.
    return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as T?
}
