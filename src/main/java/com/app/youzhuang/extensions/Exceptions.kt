/*
 * Error types the data layer throws, and the conversion of a failed HTTP response into one of
 * them.
 */
package com.app.youzhuang.extensions

import com.app.youzhuang.app.network.ApiResponse
import com.google.gson.Gson
import retrofit2.Response

class ApiException(message: String) : RuntimeException(message)

class NotBindPhoneException(message: String) : RuntimeException(message)

class NetworkException(message: String) : RuntimeException(message)

class LocalIOException(cause: Throwable) : RuntimeException(cause.message, cause)

/** A non-2xx response: the server's error text as ApiException, else NetworkException. */
fun Response<*>.handleResponseError() {
    val body = try {
        Gson().fromJson(errorBody()?.string(), ApiResponse::class.java)
    } catch (e: Exception) {
        null
    }
    /**
     * The inner throw runs only when neither text is present, so an unreadable or empty body gives
     * NetworkException with the code, e.g. "HTTP 500".
     */
    throw ApiException(body?.error_message ?: body?.message ?: throw NetworkException("HTTP ${code()}"))
}
