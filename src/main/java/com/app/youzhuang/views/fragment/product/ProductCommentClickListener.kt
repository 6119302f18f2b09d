package com.app.youzhuang.views.fragment.product

import android.view.View
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.views.activity.LoginActivity

class ProductCommentClickListener(private val outer: ProductDetailsProductObserver, private val product: DProduct?) : View.OnClickListener {
    override fun onClick(view: View) {
        // With no cached user, the login screen opens instead of the comment screen.
        if (outer.fragment.appCache.user == null)
            LoginActivity.showClose(outer.fragment)
        else {
            val p = Product()
            p.productId = outer.fragment.mProductID
            // A null product still opens the comment screen, with empty file and name fields.
            p.filePath = product?.filePath ?: ""
            p.fileName = product?.fileName ?: ""
            p.productName = product?.origin_name ?: ""
            p.brandName = product?.name ?: ""
            NewCommentProductFragment.show(outer.fragment, p)
        }
    }
}
