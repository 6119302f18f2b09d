/*
 * Shows a member's page for one member id. show() puts the bare id in a bundle and navigates here.
 * initView reads the id back through the argument delegate and writes it into the member line.
 */
package com.app.youzhuang.views.fragment.profile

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
import kotlinx.android.synthetic.main.fragment_user_info.*

/** A member's page, by member id. */
@LayoutId(R.layout.fragment_user_info)
@ActionBarOptions(title = R.string.title_user_info, back = true, visible = true)
@MainBottomBarOption(visible = false)
class UserInfoFragment : AppFragment<AppViewModel>() {
    // Must be the Int that show() bundled.
    private val memberId: Int by argument()

    override fun initView() {
        super.initView()
        tvMember.text = getString(R.string.member_format, memberId)
    }

    companion object {
        fun show(nav: Navigable, memberId: Int) = nav.navigate(R.id.userInfoFragment, memberId.toBundle())
    }
}
