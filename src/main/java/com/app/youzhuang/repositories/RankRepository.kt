package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserProfile
import com.google.gson.internal.LinkedTreeMap
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * Each method runs one blocking execute() call, so it has to be called off the Android main
 * thread. Apart from the NullPointerException and ClassCastException cases noted below, failures
 * come out as TimeoutException, LocalIOException, NetworkException, ApiException,
 * NotBindPhoneException, or whatever handleResponseError throws.
 */
class RankRepository(private val appCache: AppCache,
                     private val apiService: ApiService,
                     private val context: Context
) : Repository {

    /**
     * Returns the first non-null of data, user, successValue, paginator, error_code, success,
     * userRegister and response, in that order, cast to ProductForYou. It returns null when all of
     * them are null. If an earlier field holds a value of another type, the cast throws
     * ClassCastException rather than falling through to a later field. Each method below follows
     * these same steps and differs only in its request and its return type.
     */
    fun forYouList(): ProductForYou? {
        val it = apiService.forYouList()
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            // This catch must stay ahead of the Throwable one, or timeouts would be wrapped as
            // LocalIOException. The original exception is dropped, so callers see only a bare
            // TimeoutException with no cause.
            throw TimeoutException()
        } catch (e: Throwable) {
            // Every other failure from execute(), runtime errors included, is wrapped with its
            // cause as LocalIOException.
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            // Non-2xx responses go to handleResponseError, and the body is read below only if that
            // call returns.
            response.handleResponseError()
        }

        // A successful status with no body is reported as NetworkException, so the checks below
        // can rely on body being non-null.
        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        // Status "210" gets its own exception type, so callers can catch it apart from
        // ApiException. The message uses the same error_message-then-message fallback, and if both
        // are null a NullPointerException is raised instead.
        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        // loginStatus is copied onto the User held in the body itself, so a User returned below
        // carries it. A null loginStatus becomes "" rather than staying null, and a user value
        // that is not a User is left untouched.
        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // This is the same copy for userRegister, which is returned only when every earlier field
        // in the chain is null.
        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ProductForYou?
    }
    /**
     * The return cast only checks that the value is a List, because element types are erased. A
     * list of anything passes here, and a mismatch shows up only when an element is read as
     * NewProduct.
     */
    fun forYouHotSearchList(): List<NewProduct>? {
        val it = apiService.forYouHotSearchList()
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as List<NewProduct>?
    }

    fun newProductList(): List<NewProduct>? {
        val it = apiService.newProductList()
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as List<NewProduct>?
    }

    fun productRecent(): ProductRecent? {
        val it = apiService.getTodayList()
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ProductRecent?
    }

    /**
     * The cast only checks for LinkedTreeMap, and the String key and ArrayList<Product> value
     * types are not verified here.
     */
    fun foryouHowAbout(): LinkedTreeMap<String, ArrayList<Product>>? {
        val it = apiService.foryouHowAbout()
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LinkedTreeMap<String, ArrayList<Product>>?
    }

    fun getProfile(): UserProfile? {
        val it = apiService.getProfile()
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as UserProfile?
    }
    /**
     * The pair is (page, age), and limit is fixed at 10 and cateNo at "3". Example: (2, "25")
     * sends limit=10, page=2, age=25 and cateNo=3.
     */
    fun rankingListByCate(it: Pair<Int, String>): LoadMoreResponse<Rank>?{
        // The new val it shadows the parameter, so the pair can be read only inside this
        // expression, and from here on it is the call.
        val it = apiService.rankingListByCate(RequestBodyBuilder().put("limit", "10").put("page", "${it.first}").put("age", "${it.second}").put("cateNo","3").build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * The triple is (page, pro_catehiNo, skin_type), with limit fixed at 10. Example: (1, "7", 2)
     * sends limit=10, page=1, pro_catehiNo=7 and skin_type=2.
     */
    fun skinRankingList(it: Triple<Int, String, Int>): LoadMoreResponse<Rank>? {
        val it = apiService.skinRankingList(RequestBodyBuilder().put("limit", "10").put("page", "${it.first}").put("pro_catehiNo", "${it.second}").put("skin_type","${it.third}").build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    fun skinRankingList(it: Pair<Pair<Int, Int>, Pair<String, Int>>): LoadMoreResponse<Rank>? {
        // In this overload the outer first pair is (page, limit), with page first even though
        // limit is put first. Example: ((3, 20), ("12", 1)) sends limit=20, page=3,
        // pro_catehiNo=12 and skin_type=1.
        val it = apiService.skinRankingList(RequestBodyBuilder()
                .put("limit", "${it.first.second}")
                .put("page", "${it.first.first}")
                .put("pro_catehiNo", "${it.second.first}")
                .put("skin_type","${it.second.second}")
                .build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }
    /**
     * This calls the skinRankingList endpoint but sends categoryNo and pro_Skintype keys in place
     * of pro_catehiNo and skin_type. The pair is (page, pro_Skintype), and categoryNo is fixed at
     * "3". Example: (2, 1) sends limit=10, page=2, categoryNo=3 and pro_Skintype=1.
     */
    fun getAgeData(it: Pair<Int, Int>): LoadMoreResponse<Rank>? {
        val it = apiService.skinRankingList(RequestBodyBuilder().put("limit", "10").put("page", "${it.first}").put("categoryNo", "3").put("pro_Skintype","${it.second}").build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }
    /**
     * The triple is (page, test_type, test_type_status), with limit fixed at 10. Example: (1, 4,
     * 0) sends limit=10, page=1, test_type=4 and test_type_status=0.
     */
    fun getSkinData(it: Triple<Int, Int, Int>): LoadMoreResponse<Rank>? {
        val it = apiService.getSkinData(RequestBodyBuilder()
                .put("limit", "10")
                .put("page", "${it.first}")
                .put("test_type", "${it.second}")
                .put("test_type_status", "${it.third}")
                .build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }
    /**
     * This always asks for page 1 with a limit of 10, and the pair is (pro_catehiNo, skin_type).
     * Reading later pages goes through the Triple overload of skinRankingList.
     */
    fun rankingAllList(it: Pair<String, Int>): LoadMoreResponse<Rank>? {
        val it = apiService.skinRankingList(RequestBodyBuilder().put("limit", "10").put("page", "1").put("pro_catehiNo", "${it.first}").put("skin_type","${it.second}").build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * This sends only limit=3, page=1 and the given pro_catehiNo, with no skin_type key.
     */
    fun homeRankingList(it: String): LoadMoreResponse<Rank>? {
        val it = apiService.skinRankingList(RequestBodyBuilder().put("limit", "3").put("page", "1").put("pro_catehiNo", it).build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }
    /**
     * The pair is (product_id, type), limit is fixed at 18, and no page key is sent, so there is a
     * single request with no paging.
     */
    fun recommendProduct(it: Pair<Int, Int>): List<Rank>? {
        val it = apiService.recommendProduct(RequestBodyBuilder().put("limit", "18").put("product_id", "${it.first}").put("type", "${it.second}").build())
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as List<Rank>?
    }
    /**
     * The pair is (product_id, offset), and this endpoint pages by offset rather than by page
     * number, with limit fixed at 10.
     */
    fun productCommunity(it: Pair<Int, Int?>): List<Community>? {
        // When the offset is null it is left out of the request, because "${it.second}" would send
        // the literal text "null". Example: (42, null) sends limit=10 and product_id=42, while
        // (42, 20) also sends offset=20.
        val it = apiService.productCommunity(if (it.second == null) (RequestBodyBuilder().put("limit", "10").put("product_id", "${it.first}").build()) else (RequestBodyBuilder().put("limit", "10").put("product_id", "${it.first}").put("offset","${it.second}").build()))
        val response = try {
            it.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            response.handleResponseError()
        }

        val body = response.body() ?: throw NetworkException("Body null")

        // A status of "1" or "fail" is reported as an API error
        // (a status of "1" with error code 50007 or 50009 only on the SMS login)
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms") || body.status == "fail") {
            // I try to get error_message first, if that is null -> get message instead!
            // if both of them is null -> NPE -> I don't catch that exception!
            throw ApiException(body.error_message ?: body.message!!)
        }

        if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }

        if (body.user != null && body.user is User) {
            body.user.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        if (body.userRegister != null && body.userRegister is User) {
            body.userRegister.apply {
                loginStatus = body.loginStatus ?: ""
            }
        }

        // The API using serval key, and it contains in only one object
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as List<Community>?
    }
}
