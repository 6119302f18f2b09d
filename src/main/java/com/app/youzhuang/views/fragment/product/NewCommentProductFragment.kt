/*
 * Shows the product's name and brand and sends the rating and text through saveReview when send is
 * tapped. On success it raises productCommentSuccess and goes back.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.Product
import com.app.youzhuang.viewmodels.ProductViewModel
import kotlinx.android.synthetic.main.fragment_new_comment_product.*

/** Writes a review of the product handed in: a rating and a text; sent, it returns. */
@LayoutId(R.layout.fragment_new_comment_product)
@ActionBarOptions(title = R.string.text_write_review, back = true, visible = true)
@MainBottomBarOption(visible = false)
class NewCommentProductFragment : AppFragment<ProductViewModel>() {
    // Read from the Bundle that show builds with toBundle.
    private val product: Product by argument()

    override fun initView() {
        super.initView()
        tvProductName.text = product.productName
        tvBrandName.text = product.brandName
    }

    override fun observeData() {
        super.observeData()
        viewModel.saveReviewSuccess.observe(this) {
            // (productId, true) tells observing screens which product received a new review.
            appEvent.productCommentSuccess.value = product.productId to true
            appActivity.onBackPressed()
        }
    }

    override fun setListener() {
        super.setListener()
        btSend.setOnClickListener {
            // The rating is sent as the bar holds it, so 3.5 stars goes out as 3.5f; the text is
            // sent even when empty.
            viewModel.saveReview.value = Triple(product.productId, ratingBar.rating, etContent.text.toString())
        }
    }

    companion object {
        fun show(nav: Navigable, product: Product) = nav.navigate(R.id.newCommentProductFragment, product.toBundle())
    }
}
