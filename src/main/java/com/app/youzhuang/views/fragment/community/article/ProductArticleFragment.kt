/*
 * Shows a two-tab list for one product: tab 0 lists videos and tab 1 lists articles, both in one
 * shared adapter. The product string comes from the fragment arguments. Each tab switch, refresh
 * or load-more resets or advances page and writes a (product, offset) pair to the matching view
 * model trigger. The two result streams both append to the adapter and toggle the empty layout,
 * while refreshLoading stops the refresh and load-more spinners. selectTag and page are the shared
 * state that tells the refresh and load-more listeners which request to repeat and at what offset.
 */
package com.app.youzhuang.views.fragment.community.article

import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.ProductArticleAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_article_product.*

@LayoutId(R.layout.fragment_article_product)
@ActionBarOptions(title = R.string.all_test, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ProductArticleFragment : AppFragment<ArticleViewModel>() {

    // Read from the arguments under the String class name, the key that show() builds with
    // toBundle(); the cast throws if the argument is missing.
    private val textStr by lazy { arguments?.get(String::class.java.name) as String }

    private lateinit var mAdapter: ProductArticleAdapter

    // Index of the active tab, 0 or 1, read from the tab's tag; every reload branches on it.
    var selectTag = 0
    // Page count for paging: a request sends page * 10 as the offset, or null for a fresh first
    // page.
    var page = 0

    private lateinit var typefaceRegular: Typeface
    private lateinit var typefaceMedium: Typeface

    override fun initView() {
        super.initView()
        // Both fonts must be loaded before initTab(), because getCustomTabView() reads
        // typefaceMedium to style tab 0.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!

        // The adapter must exist before the tabs are added, since onTabSelected clears it.
        mAdapter = ProductArticleAdapter(rvArticle, appActivity)
        initTab()
    }

    override fun loadData() {
        super.loadData()
        viewModel.getProductArticleVideo.value = Pair(textStr, null)
    }

    fun initTab(){
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!
        // The listener is attached before any tab is added, so it is already in place for any
        // selection change that adding the tabs causes.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val textView = it.findViewById<TextView>(R.id.tvTabName)
                    // Resource 0 removes the highlight background set in onTabSelected.
                    textView.setBackgroundResource(0)
                    textView.typeface = typefaceRegular
                    textView.setTextColor(ContextCompat.getColor(context!!, R.color.mineShaft))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val textView = it.findViewById<TextView>(R.id.tvTabName)
                    textView.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                    textView.typeface = typefaceMedium
                    textView.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))

                    // The tab's tag holds its index: 0 = videos, 1 = articles
                    selectTag = textView.tag.toString().toInt()
                    // Switching tabs starts over: page goes back to 0 and the old tab's rows are
                    // dropped before the first page of the new tab is requested.
                    page = 0
                    mAdapter.clear()
                    if (selectTag == 0){
                        viewModel.getProductArticleVideo.value = Pair(textStr, null)
                    } else {
                        viewModel.getProductArticle.value = Pair(textStr, null)
                    }
                }
            }
        })

        // The order of these calls must match the tags 0 and 1, which onTabSelected reads back as
        // selectTag.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getCustomTabView("视频", 0)))
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getCustomTabView("文章", 1)))
    }

    private fun getCustomTabView(str: String, i: Int): View{
        val inflater = LayoutInflater.from(appActivity)
        val convertView: View = inflater.inflate(R.layout.layout_product_tab, null, false)
        val tvName = convertView.findViewById<TextView>(R.id.tvTabName)
        tvName.text = str
        // The index is stored as the tag so the listener can recover it with toString().toInt().
        tvName.tag = i
        // Tab 0 starts selected, so it gets the selected look up front instead of waiting for
        // onTabSelected.
        if (i == 0){
            tvName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
            tvName.typeface = typefaceMedium
            tvName.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
        }
        return convertView
    }

    override fun observeData() {
        super.observeData()
        // Both result streams append to the same adapter, so whichever tab is active fills the one
        // list.
        observe(viewModel.getProductArticleSuccess, this) {
            it?.let {
                mAdapter.submit(it)
            }
            // The empty layout shows while the list holds nothing, not for an empty later page.
            show(mAdapter.itemCount == 0, noneLayout)
        }
        observe(viewModel.getProductArticleVideoSuccess, this) {
            it?.let {
                mAdapter.submit(it)
            }
            show(mAdapter.itemCount == 0, noneLayout)
        }
        // One loading signal ends both the pull-to-refresh and the load-more animations, whichever
        // one was running.
        observe(viewModel.refreshLoading, this) {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
        }
    }


    override fun setListener() {
        super.setListener()
        // Refresh repeats the first-page request for the current tab, with a null offset.
        refreshLayout.setOnRefreshListener {
            page = 0
            mAdapter.clear()
            if (selectTag == 0){
                viewModel.getProductArticleVideo.value = Pair(textStr, null)
            } else {
                viewModel.getProductArticle.value = Pair(textStr, null)
            }
        }
        refreshLayout.setOnLoadMoreListener {
            // The offset advances by 10 per page, e.g. the second load-more sets page to 2 and
            // requests offset 20 for the current tab.
            page ++
            if (selectTag == 0){
                viewModel.getProductArticleVideo.value = Pair(textStr, page * 10)
            } else {
                viewModel.getProductArticle.value = Pair(textStr, page * 10)
            }
        }
        // Only items with a non-empty link open the web view, which gets the product string, the
        // link and false.
        mAdapter.onItemPositionClickListener = { article, _ ->
            if (!TextUtils.isEmpty(article.link)){
                WebviewFragment.show(this, Triple(textStr, article.link, false))
            }
        }
    }


    companion object {
        /**
         * Puts the product string in the bundle that textStr reads back.
         */
        fun show(nav: Navigable, textStr: String) = nav.navigate(R.id.productArticleFragment, textStr.toBundle())
    }

}
