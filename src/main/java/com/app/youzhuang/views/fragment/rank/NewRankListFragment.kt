/*
 * Lists one category's products in a three-column grid, loaded page by page. loadData asks for the
 * first page, and its success replaces the adapter's list. Each load-more asks skinRankingList for
 * the page after the last one shown, and its success appends to the list. page tracks the page the
 * server last reported.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.recyclerview.widget.GridLayoutManager
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.Rank
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.ProductRecommendedAdapter
import kotlinx.android.synthetic.main.fragment_new_rank_list.*

/** The ranking of one category (catehiNo) over all skin types, page by page. */
@LayoutId(R.layout.fragment_new_rank_list)
@ActionBarOptions(title = R.string.title_rank, back = true, visible = true)
@MainBottomBarOption(visible = false)
class NewRankListFragment : AppFragment<RankViewModel>() {
    private val catehiNo: String by argument()
    private lateinit var mAdapter: ProductRecommendedAdapter
    // Last page shown; a load-more requests page + 1.
    private var page = 1

    override fun initView() {
        super.initView()
        rvRank.layoutManager = GridLayoutManager(context, 3)
        mAdapter = ProductRecommendedAdapter(rvRank)
    }

    override fun loadData() {
        super.loadData()
        viewModel.rankingAllList.value = catehiNo to 0
    }

    override fun observeData() {
        super.observeData()
        viewModel.rankingAllListSuccess.observe(this) { showPage(it, true) }
        viewModel.skinRankingListSuccess.observe(this) { showPage(it, false) }
    }

    private fun showPage(response: LoadMoreResponse<Rank>?, first: Boolean) {
        // The first load replaces the list, and later pages append to it.
        if (first) mAdapter.submitList(response?.data) else mAdapter.submit(response?.data)
        // A null reply keeps page unchanged.
        page = response?.current_page ?: page
        // The flags are success when a reply came, and no more data when the reply is null or page
        // has reached last_page. For example, current_page 2 with last_page 2 stops further loads.
        refreshLayout.finishLoadMore(0, response != null, response == null || page >= response.last_page)
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnLoadMoreListener { viewModel.skinRankingList.value = Triple(page + 1, catehiNo, 0) }
    }

    companion object {
        fun show(nav: Navigable, catehiNo: String) = nav.navigate(R.id.newRankListFragment, catehiNo.toBundle())
    }
}
