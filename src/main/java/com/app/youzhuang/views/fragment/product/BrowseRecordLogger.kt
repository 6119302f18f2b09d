/*
 * Ignores its argument and logs an info message about adding browse records.
 */
package com.app.youzhuang.views.fragment.product

import com.youth.banner.util.LogUtils

object BrowseRecordLogger : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        LogUtils.i("添加浏览记录")
    }
}
