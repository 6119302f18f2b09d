package com.app.youzhuang.views.fragment.product

import android.support.core.functional.Navigable

import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.profile.UserInfoFragment

class ProductDetails1FragmentSetListener24ReviewClick(val setListener24: ProductDetails1FragmentSetListener24) : (Review) -> Unit {

    override fun invoke(it: Review) {
        // The fragment must implement Navigable, otherwise this cast throws ClassCastException on
        // click.
        UserInfoFragment.show(setListener24.fragment as Navigable, it.mem_id)
    }

}
