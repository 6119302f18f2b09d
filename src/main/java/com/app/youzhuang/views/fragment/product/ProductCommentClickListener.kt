/*
 * Click handler for writing a product comment. Users who are not logged in are sent to login.
 * Logged-in users get the new-comment screen for a product built from the fragment's product id
 * and the detail fields.
 */
package com.app.youzhuang.views.fragment.product

import android.view.View
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.views.activity.LoginActivity

class ProductCommentClickListener(private val observer: ProductDetailsProductObserver, private val product: DProduct?) : View.OnClickListener {
    override fun onClick(view: View) {
        if (observer.fragment.appCache.user == null)
            LoginActivity.showClose(observer.fragment)
        else {
            // Missing detail fields become empty strings. Note that origin_name fills productName
            // and name fills brandName.
            val p = Product()
            p.productId = observer.fragment.mProductID
            p.filePath = product?.filePath ?: ""
            p.fileName = product?.fileName ?: ""
            p.productName = product?.origin_name ?: ""
            p.brandName = product?.name ?: ""
            NewCommentProductFragment.show(observer.fragment, p)
        }
    }
}
