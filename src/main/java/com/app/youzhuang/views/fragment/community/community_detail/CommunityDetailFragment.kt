/*
 * Loads one community post by its idx argument and redraws it from both the detail result and the
 * like result. loadData fires communityDetail, and the like button fires communityHeartSave with
 * the same idx.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.ProductViewModel
import kotlinx.android.synthetic.main.fragment_community_detail.*

/** A community post by idx; a like here is told to the screens that list the post. */
@LayoutId(R.layout.fragment_community_detail)
@ActionBarOptions(title = R.string.text_community, back = true, visible = true)
@MainBottomBarOption(visible = false)
class CommunityDetailFragment : AppFragment<ProductViewModel>() {
    private val idx: Int by argument()

    override fun loadData() {
        super.loadData()
        // Fired from loadData, so the post is requested whenever the base fragment loads data.
        viewModel.communityDetail.value = idx
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityDetailSuccess.observe(this) { showPost(it!!) }
        viewModel.communityHeartSaveSuccess.observe(this) {
            showPost(it!!)
            // The whole updated Community is shared, so listeners can replace the post rather than
            // only flip a flag.
            appEvent.recommendedDetailLike.value = it
        }
    }

    private fun showPost(post: Community) {
        // Null text fields keep what the views already show instead of blanking them.
        post.title?.let { tvTitle.text = it }
        post.content?.let { tvContent.text = it }
        post.mem_Nick?.let { tvName.text = it }
        btLike.setSelector(post.is_heart)
        // A null heart count shows "0".
        tvLikeNumber.text = post.heart_cnt ?: "0"
    }

    override fun setListener() {
        super.setListener()
        // The request carries only idx and no like state; the server's reply decides what btLike
        // then shows.
        btLike.setListener { viewModel.communityHeartSave.value = idx }
    }

    companion object {
        fun show(nav: Navigable, idx: Int) = nav.navigate(R.id.communityDetailFragment, idx.toBundle())
    }
}
