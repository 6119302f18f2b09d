/*
 * Turns a nullable banner list into the state of the banner carousel. Two observer classes do the
 * same work: one for ProductDetails1Fragment and one for ProductDetailsFragment. A non-empty list
 * shows the banner view, hides bannerLine, and builds a new BannerAdapter1 that is stored on the
 * fragment. It then sets that adapter on the banner and starts it. An empty list hides the banner
 * and shows bannerLine. Both classes read the fragment's view, so they must only be invoked while
 * that view exists.
 */
package com.app.youzhuang.views.fragment.product

import android.view.View
import com.app.youzhuang.R
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Banner
import com.app.youzhuang.views.adapters.BannerAdapter1

internal class BannerListObserver(private val fragment: ProductDetails1Fragment) :
	(List<Banner>?) -> Unit {
	override fun invoke(banner: List<Banner>?) {
		// A null list changes nothing, so whatever banner state is on screen stays as it is.
		banner ?: return

		if (banner.isNotEmpty()) {
			fragment.view!!.findViewById<View>(R.id.banner).show()
			fragment.view!!.findViewById<View>(R.id.bannerLine).hide()

			fragment.bannerAdapter1 = BannerAdapter1(fragment.context!!, banner, false, true)
			// A click hands the clicked Banner to the fragment's bannerAction, always with false.
			fragment.bannerAdapter1.setOnItemClickListener { data, _ -> fragment.bannerAction(data, false) }
			fragment.view!!.findViewById<com.youth.banner.Banner<Banner, BannerAdapter1>>(R.id.banner)
				.setAdapter(fragment.bannerAdapter1)
			fragment.view!!.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).start()
		} else { // 隐藏banner
			fragment.view!!.findViewById<View>(R.id.banner).hide()
			fragment.view!!.findViewById<View>(R.id.bannerLine).show()
		}
	}
}

class BannerActivityObserver(private val fragment: ProductDetailsFragment) : (List<Banner>?) -> Unit {
    override fun invoke(banners: List<Banner>?) {
        // requireView() throws IllegalStateException when there is no view, where view!! would
        // throw NullPointerException.
        banners?.let {
            if (it.size > 0) {
                fragment.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).show()
                fragment.requireView().findViewById<View>(R.id.bannerLine).hide()
                fragment.bannerAdapter1 = BannerAdapter1(fragment.context!!, it, false, true)
                fragment.bannerAdapter1.setOnItemClickListener { data, _ ->
                    fragment.bannerAction(data, false)
                }
                fragment.requireView().findViewById<com.youth.banner.Banner<Banner, BannerAdapter1>>(R.id.banner).setAdapter(fragment.bannerAdapter1)
                fragment.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).start()
            } else {
                fragment.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).hide()
                fragment.requireView().findViewById<View>(R.id.bannerLine).show()
            }
        }
    }
}
