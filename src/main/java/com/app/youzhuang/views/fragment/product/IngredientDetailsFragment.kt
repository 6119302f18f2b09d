/*
 * Shows a product's name, its four risk counts and, when componentAnalyticalShow allows, the
 * analysis layout. Everything comes from the DProduct argument and nothing is loaded. The analysis
 * button raises productDetailsScrollBottom before going back, so the product screen underneath can
 * scroll.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.DProduct
import kotlinx.android.synthetic.main.fragment_ingredient_details.*

/**
 * The ingredient analysis of the product handed in; its analysis part shows when the product
 * screen's did. Back to analysis returns to the product screen at its analysis section.
 */
@LayoutId(R.layout.fragment_ingredient_details)
@ActionBarOptions(title = R.string.text_view_ingredient, back = true, visible = true)
@MainBottomBarOption(visible = false)
class IngredientDetailsFragment : AppFragment<AppViewModel>() {
    // Read from the Bundle that show builds with toBundle.
    private val product: DProduct by argument()

    override fun initView() {
        super.initView()
        tvProductName.text = product.name
        // Each count goes through toInt() and fills the format slots in this order: s, u, d, n.
        // For example, counts 2, 0, 1, 5 appear as 2, 0, 1 and 5.
        tvRisk.text = getString(R.string.risk_format, product.risk_cnt_s.toInt(), product.risk_cnt_u.toInt(),
            product.risk_cnt_d.toInt(), product.risk_cnt_n.toInt())
        show(product.componentAnalyticalShow, layoutAnalysis)
    }

    override fun setListener() {
        super.setListener()
        btAnalysis.setOnClickListener {
            // Raised before onBackPressed so the event is already set when the product screen
            // returns.
            appEvent.productDetailsScrollBottom.call()
            appActivity.onBackPressed()
        }
    }

    companion object {
        fun show(nav: Navigable, product: DProduct) = nav.navigate(R.id.ingredientDetailsFragment, product.toBundle())
    }
}
