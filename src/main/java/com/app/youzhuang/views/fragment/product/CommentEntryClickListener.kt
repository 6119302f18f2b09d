/*
 * On click, opens NewCommentProductFragment for the current product, or opens the login screen if
 * the app cache holds no user.
 */
package com.app.youzhuang.views.fragment.product

import android.view.View
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.views.activity.LoginActivity

internal class CommentEntryClickListener(private val observer: ProductDataObserver,
										 private val dProduct: DProduct?) :
	View.OnClickListener {
	override fun onClick(v : View?) {
		if (observer.fragment.appCache.user == null) {
			LoginActivity.showClose(observer.fragment)
		} else {
			// Copies fields from dProduct into the Product. A null dProduct or a null field
			// becomes an empty string.
			val product: Product = Product().apply {
				productId = observer.fragment.mProductID
				filePath = dProduct?.filePath ?: ""
				fileName = dProduct?.fileName ?: ""
				productName = dProduct?.origin_name ?: ""
				brandName = dProduct?.name ?: ""
			}

			NewCommentProductFragment.show(observer.fragment, product)
		}
	}
}
