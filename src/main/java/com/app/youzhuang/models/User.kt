/*
 * The signed-in user; its token, when set, goes in every request header.
 */
package com.app.youzhuang.models

import java.io.Serializable

class User(
    var mem_id: Int = 0,
    var username: String = "",
    var nick: String? = null,
    var token: String? = null,
    var loginStatus: String = ""
) : Serializable
