/*
 * Hosts the screens as fragments swapped into R.id.container. destinations maps each navigation id
 * to a fragment class. navigate builds a fresh instance with the given arguments and replaces the
 * container with it. onCreate opens the product details screen first.
 */
package com.app.youzhuang.views.activity

import android.os.Bundle
import android.support.core.extensions.toBundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.community.article.ProductArticleFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.product.CommentListFragment
import com.app.youzhuang.views.fragment.product.IngredientDetailsFragment
import com.app.youzhuang.views.fragment.product.NewCommentProductFragment
import com.app.youzhuang.views.fragment.product.PictureAddedFragment
import com.app.youzhuang.views.fragment.product.ProductDetails1Fragment
import com.app.youzhuang.views.fragment.product.ProductDetailsFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment

/**
 * The host: action bar, the screen container and the bottom bar. It opens on the product whose id
 * the launch intent holds under EXTRA_PRODUCT_ID; back returns to the last screen.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Only these twelve ids can be shown; getValue throws NoSuchElementException for any other id.
     */
    private val destinations: Map<Int, Class<out Fragment>> = mapOf(
        R.id.productDetailsFragment to ProductDetailsFragment::class.java,
        R.id.productDetails1Fragment to ProductDetails1Fragment::class.java,
        R.id.commentListFragment to CommentListFragment::class.java,
        R.id.newCommentProductFragment to NewCommentProductFragment::class.java,
        R.id.ingredientDetailsFragment to IngredientDetailsFragment::class.java,
        R.id.pictureAddedFragment to PictureAddedFragment::class.java,
        R.id.communityDetailFragment to CommunityDetailFragment::class.java,
        R.id.reportCommentFragment to ReportCommentFragment::class.java,
        R.id.productArticleFragment to ProductArticleFragment::class.java,
        R.id.webviewFragment to WebviewFragment::class.java,
        R.id.userInfoFragment to UserInfoFragment::class.java,
        R.id.newRankListFragment to NewRankListFragment::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs only on a first start. After recreation the fragment manager restores the shown
        // screen and back stack itself, and navigating again would stack a second product screen.
        if (savedInstanceState == null) {
            // A missing extra yields product id 0, which is still passed on as the argument
            // bundle.
            navigate(R.id.productDetailsFragment, intent.getIntExtra(EXTRA_PRODUCT_ID, 0).toBundle())
        }
    }

    /** Shows the destination [id] with [args] on top of the current screen. */
    fun navigate(id: Int, args: Bundle?) {
        // newInstance needs each class to have a public no-argument constructor. Arguments travel
        // in the Bundle so they survive recreation.
        val fragment = destinations.getValue(id).newInstance().apply { arguments = args }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .apply { if (supportFragmentManager.findFragmentById(R.id.container) != null) addToBackStack(null) }
            .commit()
    }

    companion object {
        /**
         * Intent extra key for the product id that onCreate opens.
         */
        const val EXTRA_PRODUCT_ID = "product_id"
    }
}
