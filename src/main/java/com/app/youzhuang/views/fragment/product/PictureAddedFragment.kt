/*
 * Shows the screen confirming that a picture was added to a product. show() packs the (id, name,
 * points) triple into a bundle and navigates here. initView reads the triple back through the
 * argument delegate and fills one text line with it.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.extensions.navigate
import kotlinx.android.synthetic.main.fragment_picture_added.*

/** Adding a picture to a product with none: (product id, product name, points it earns). */
@LayoutId(R.layout.fragment_picture_added)
@ActionBarOptions(title = R.string.title_picture_added, back = true, visible = true)
@MainBottomBarOption(visible = false)
class PictureAddedFragment : AppFragment<AppViewModel>() {
    // Must be the same Triple type that show() bundled, or reading the argument fails.
    private val product: Triple<Int, String, Int> by argument()

    override fun initView() {
        super.initView()
        // The format string receives id, name and points, in that order.
        tvProduct.text = getString(R.string.picture_added_format, product.first, product.second, product.third)
    }

    companion object {
        fun show(nav: Navigable, product: Triple<Int, String, Int>) = nav.navigate(R.id.pictureAddedFragment, product.toBundle())
    }
}
