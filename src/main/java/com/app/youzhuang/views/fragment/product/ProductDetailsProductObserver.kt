/*
 * Fills the product details screen each time a DProduct arrives. It stores the product on the
 * fragment and writes the name, brand, rating, price, counts and skin scores into views. It also
 * tints the three effect labels, feeds the risk chart and wires the comment and ingredient
 * buttons. The comment rows are reset to at most two reviews, the review list form is submitted
 * and a recommendation request keyed by mProductID is posted. For a nonzero mUserId it schedules a
 * delayed scroll. Every lookup goes through requireView(), so this must run while the fragment's
 * view exists.
 */
package com.app.youzhuang.views.fragment.product

import android.os.Build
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

class ProductDetailsProductObserver(var fragment: ProductDetailsFragment) : (DProduct?) -> Unit {
    override fun invoke(product: DProduct?) {
        // The product is stored before any view work, so the fragment's own handlers see it even
        // if a later step throws.
        fragment.mProduct = product;
        // TextUtils.isEmpty treats null as empty, so a missing path or file name switches the
        // action bar's right image to the add icon with the mineShaft tint.
        if(TextUtils.isEmpty(product?.filePath) || TextUtils.isEmpty(product?.fileName))
        {
            fragment.appActivity.findViewById<AppActionBar>(R.id.appActionBar).showRightImg(R.drawable.icon_product_add);
            fragment.appActivity.findViewById<AppActionBar>(R.id.appActionBar).setRightImageTint(R.color.mineShaft);
        }
        // The product must be non-null from here on; the !! throws for a null emission.
        fragment.requireView().findViewById<TextView>(R.id.tvProductName).text = product!!.name;
        // View.post queues the runnable on the main thread, so it runs after this method returns
        // and after the new name has been set.
        fragment.requireView().findViewById<TextView>(R.id.tvProductName).post(ProductNamePostRunnable(this, product));
        fragment.requireView().findViewById<TextView>(R.id.tvBrandName).text = product.brand;
        fragment.requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating = product.grade;
        fragment.requireView().findViewById<TextView>(R.id.tvRating).text = product.grade.toString();
        fragment.requireView().findViewById<TextView>(R.id.tvCapacity).text = product.volume;
        // Counts get unit suffixes; the review count appears in three views, and only
        // tvReviewNumber shows it without a suffix.
        fragment.requireView().findViewById<TextView>(R.id.tvPrice).text = formatNumber(product.price) + "元";
        fragment.requireView().findViewById<TextView>(R.id.tvNumberComment).text = formatNumber(product.review_all_cnt) + "条";
        fragment.requireView().findViewById<TextView>(R.id.tvReviewNumber).text = formatNumber(product.review_all_cnt);
        fragment.requireView().findViewById<TextView>(R.id.tvTotalComment).text = formatNumber(product.review_all_cnt) + "条";
        fragment.requireView().findViewById<TextView>(R.id.tvLikeNumber).text = formatNumber(product.store_all_cnt) + "人";

        // The image URL is a fixed prefix followed by filePath and fileName; default_product is
        // passed as the placeholder.
        val strProductImageUrl = "https://api.example" + product.filePath + product.fileName;
        fragment.requireView().findViewById<AppImageView>(R.id.ivProductImage)
                .setImageUrlHolder(strProductImageUrl, R.drawable.default_product);

        fragment.requireView().findViewById<TextView>(R.id.tvAddNumber).text = formatNumber(product.store_all_cnt);
        fragment.requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product.is_store);
        fragment.commentAdapter.clear();

        //set review2 datas
        var review2List = if(product.reviews.size > 2) product.reviews.subList(0, 2) else product.reviews;
        // Only the first two reviews are submitted: five reviews give subList(0, 2), a view onto
        // product.reviews, while one review passes as is. The username goes along, or "none" when
        // there is no user.
        fragment.commentAdapter.submit(review2List, (fragment.appCache.user?.username ?: "none"));

        // The review list form is filled through ReviewFormInit, which receives this observer.
        fragment.viewModel.reviewListForm.submit(ReviewFormInit(this));

        // Skin scores are shown with plain toString, unlike the counts above, which use
        // formatNumber.
        fragment.requireView().findViewById<TextView>(R.id.tvOilySkinBad).text = product.pro_oily_b.toString();
        fragment.requireView().findViewById<TextView>(R.id.tvOilySkinGood).text = product.pro_oily_g.toString();
        fragment.requireView().findViewById<TextView>(R.id.tvDrySkinBad).text = product.pro_dry_b.toString();
        fragment.requireView().findViewById<TextView>(R.id.tvDrySkinGood).text = product.pro_dry_g.toString();
        fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinBad).text = product.pro_sen_b.toString();
        fragment.requireView().findViewById<TextView>(R.id.tvSensitiveSkinGood).text = product.pro_sen_g.toString();

        // Comparing with == true makes a null flag count as false, so a missing value shows gray
        // the same as false.
        fragment.requireView().findViewById<TextView>(R.id.tvAntiUV).setTextColor(ContextCompat.getColor(fragment.context!!, if(product.skill_kangziwaixian == true) R.color.wildBlueYonder else R.color.gray));
        fragment.requireView().findViewById<TextView>(R.id.tvWhitening).setTextColor(ContextCompat.getColor(fragment.context!!, if(product.skill_meibaixiaoguo == true) R.color.wildBlueYonder else R.color.gray));
        fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle).setTextColor(ContextCompat.getColor(fragment.context!!, if(product.skill_gaishanzhouwen == true) R.color.wildBlueYonder else R.color.gray));

        // Drawable.setTint exists only from API 21, hence the version check; index 0 is the left
        // drawable, and ?. skips a label without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.requireView().findViewById<TextView>(R.id.tvAntiUV).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(fragment.context!!, if(product.skill_kangziwaixian == true) R.color.wildBlueYonder else R.color.gray));
            fragment.requireView().findViewById<TextView>(R.id.tvWhitening).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(fragment.context!!, if(product.skill_meibaixiaoguo == true) R.color.wildBlueYonder else R.color.gray));
            fragment.requireView().findViewById<TextView>(R.id.tvAntiWrinkle).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(fragment.context!!, if(product.skill_gaishanzhouwen == true) R.color.wildBlueYonder else R.color.gray));
        }
        // The four risk counts are passed in the order s, u, d, n.
        fragment.setDataChart(product.risk_cnt_s, product.risk_cnt_u, product.risk_cnt_d, product.risk_cnt_n);

        // A fresh listener capturing this product replaces the previous one on each emission.
        fragment.requireView().findViewById<Button>(R.id.tvComment).setOnClickListener(ProductCommentClickListener(this, product))
        fragment.requireView().findViewById<TextView>(R.id.tvViewIngredient).setOnClickListener(ProductIngredientClickListener(this, product))

        // With zero reviews the flag is false, so show() receives false for the all-comments view.
        var bShowReviewAllButton = product.review_all_cnt > 0;
        show(bShowReviewAllButton, fragment.requireView().findViewById<TextView>(R.id.tvAllComment));
        // The recommendation request is posted on every emission, paired with 1, before the user
        // check below.
        fragment.viewModel.recommendProduct.value = fragment.mProductID to 1;
        // A null or zero mUserId returns here, so the delayed scroll is only scheduled for a
        // nonzero id.
        if(fragment.mUserId == null || fragment.mUserId == 0)
            return;
        // The scroll runs on the main thread 500 ms later, where the layout it reads is current.
        fragment.requireView().postDelayed(ScrollToCommentLineTask(this), 500);
    }
}
