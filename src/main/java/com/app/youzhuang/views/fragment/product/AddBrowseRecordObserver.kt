/*
 * Writes a fixed info log message when invoked and ignores its argument.
 */
package com.app.youzhuang.views.fragment.product

import com.youth.banner.util.LogUtils

internal object AddBrowseRecordObserver : (Any?) -> Unit {
	override fun invoke(o: Any?) {
		LogUtils.i("添加浏览记录")
	}
}
