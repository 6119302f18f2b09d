/*
 * Two click listeners open IngredientDetailsFragment for a product. One works through a
 * ProductDataObserver and the other through a ProductDetailsProductObserver. Before opening it,
 * each one stores in componentAnalyticalShow whether layoutComponentAnalytical is visible at the
 * moment of the click.
 */
package com.app.youzhuang.views.fragment.product

import android.view.View
import android.widget.LinearLayout
import com.app.youzhuang.R
import com.app.youzhuang.models.DProduct

internal class ComponentAnalyticalClickListener(private val observer: ProductDataObserver,
												private val dProduct: DProduct) :
	View.OnClickListener {
	override fun onClick(v : View?) {
		// Only VISIBLE gives true; INVISIBLE and GONE both store false.
		dProduct.componentAnalyticalShow =
			observer.fragment.view!!.findViewById<LinearLayout>(R.id.layoutComponentAnalytical).visibility == View.VISIBLE
		IngredientDetailsFragment.show(observer.fragment, dProduct)
	}
}

class ProductIngredientClickListener(private val observer: ProductDetailsProductObserver, private val product: DProduct) : View.OnClickListener {
    override fun onClick(view: View?) {
        product.componentAnalyticalShow = observer.fragment.requireView().findViewById<LinearLayout>(R.id.layoutComponentAnalytical).visibility == View.VISIBLE
        IngredientDetailsFragment.show(observer.fragment, product)
    }
}
