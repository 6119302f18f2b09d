package com.app.youzhuang.views.fragment.product

import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView
import com.willy.ratingbar.ScaleRatingBar

/**
 * Fills ProductDetails1Fragment from each emitted product, as ProductDetailsProductObserver does
 * for ProductDetailsFragment. A null product is stored in mProduct and then throws at product!!.
 */
internal class ProductDataObserver(val fragment: ProductDetails1Fragment) : (DProduct?) -> Unit {
	override fun invoke(product: DProduct?) {
		fragment.mProduct = product
		// Either path part being empty shows the add-picture icon in the bar.
		if (TextUtils.isEmpty(product?.filePath) || TextUtils.isEmpty(product?.fileName)) {
			fragment.appActivity.findViewById<AppActionBar>(R.id.appActionBar).run {
				showRightImg(R.drawable.icon_product_add)
				setRightImageTint(R.color.mineShaft)
			}
		}
		val view = fragment.view!!
		view.findViewById<TextView>(R.id.tvProductName).run {
			text = product!!.name
			post(ProductNameEllipsizer(this@ProductDataObserver, product))
		}
		view.findViewById<TextView>(R.id.tvBrandName).text = product!!.brand
		view.findViewById<ScaleRatingBar>(R.id.ratingBar).rating = product.grade
		view.findViewById<TextView>(R.id.tvRating).text = product.grade.toString()
		view.findViewById<TextView>(R.id.tvCapacity).text = product.volume
		view.findViewById<TextView>(R.id.tvPrice).text = formatNumber(product.price) + "元"
		view.findViewById<TextView>(R.id.tvNumberComment).text = formatNumber(product.review_all_cnt) + "条"
		view.findViewById<TextView>(R.id.tvReviewNumber).text = formatNumber(product.review_all_cnt)
		view.findViewById<TextView>(R.id.tvTotalComment).text = formatNumber(product.review_all_cnt) + "条"
		view.findViewById<TextView>(R.id.tvLikeNumber).text = formatNumber(product.store_all_cnt) + "人"
		// The path and name are joined with no separator, as on the other product screen.
		view.findViewById<AppImageView>(R.id.ivProductImage)
			.setImageUrlHolder("https://api.example" + product.filePath + product.fileName, R.drawable.default_product)
		view.findViewById<TextView>(R.id.tvAddNumber).text = formatNumber(product.store_all_cnt)
		view.findViewById<CustomToggleView>(R.id.btAdd).setSelector(product.is_store)

		// The first two reviews replace the rows shown before.
		fragment.commentAdapter.clear()
		fragment.commentAdapter.submit(product.reviews.take(2), fragment.appCache.user?.username ?: "none")
		fragment.viewModel.reviewListForm.submit(ReviewFormInitializer(this))

		mapOf(R.id.tvOilySkinBad to product.pro_oily_b, R.id.tvOilySkinGood to product.pro_oily_g,
			R.id.tvDrySkinBad to product.pro_dry_b, R.id.tvDrySkinGood to product.pro_dry_g,
			R.id.tvSensitiveSkinBad to product.pro_sen_b, R.id.tvSensitiveSkinGood to product.pro_sen_g)
			.forEach { (id, count) -> view.findViewById<TextView>(id).text = count.toString() }

		// An effect the product has shows in blue, label and icon; a missing or false one in gray.
		mapOf(R.id.tvAntiUV to product.skill_kangziwaixian, R.id.tvWhitening to product.skill_meibaixiaoguo,
			R.id.tvAntiWrinkle to product.skill_gaishanzhouwen).forEach { (id, skill) ->
			val color = ContextCompat.getColor(fragment.requireContext(), if (skill == true) R.color.wildBlueYonder else R.color.gray)
			view.findViewById<TextView>(id).run {
				setTextColor(color)
				compoundDrawables.getOrNull(0)?.setTint(color)
			}
		}
		fragment.setDataChart(product.risk_cnt_s, product.risk_cnt_u, product.risk_cnt_d, product.risk_cnt_n)

		view.findViewById<Button>(R.id.tvComment).setOnClickListener(CommentEntryClickListener(this, product))
		view.findViewById<TextView>(R.id.tvViewIngredient).setOnClickListener(ComponentAnalyticalClickListener(this, product))
		show(product.review_all_cnt > 0, view.findViewById<TextView>(R.id.tvAllComment))
		fragment.viewModel.recommendProduct.value = fragment.mProductID to 1
		// Opened for a user (mUserId not null or 0), the page scrolls to the comments 500 ms later,
		// on the main thread, where the layout it reads is current.
		if (fragment.mUserId == null || fragment.mUserId == 0) return
		view.postDelayed(ScrollToCommentTask(this), 500)
	}
}
