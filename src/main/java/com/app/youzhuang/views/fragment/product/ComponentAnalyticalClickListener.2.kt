package com.app.youzhuang.views.fragment.product

import android.view.View
import android.widget.LinearLayout
import com.app.youzhuang.R
import com.app.youzhuang.models.DProduct

class ComponentAnalyticalClickListener(private val outer: ProductDataObserver, private val product: DProduct) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Stores on the product whether the analysis block is visible at this moment, before the
        // details screen opens.
        product.componentAnalyticalShow = outer.fragment.requireView().findViewById<LinearLayout>(R.id.layoutComponentAnalytical).visibility == View.VISIBLE
        IngredientDetailsFragment.show(outer.fragment, product)
    }
}
