package com.app.youzhuang.datasource

import com.app.youzhuang.models.User

/** What the app keeps while it runs: the signed-in user (null when logged out). */
class AppCache {
    var user: User? = null
    var isProductJump: Boolean = false
}
