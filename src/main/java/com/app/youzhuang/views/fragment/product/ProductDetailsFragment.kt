/*
 * Shows one product's detail screen, with a score pie chart, reviews and their reply dialog,
 * quality comments, recommended products in tabs, and related community posts. initView reads the
 * product and user ids from the arguments and builds the adapters, the chart, the tabs and the
 * community list. loadData and the click listeners push requests into ProductViewModel LiveData,
 * and observers registered in observeData and initCommunity write the results back into views and
 * adapters. Click listeners record a row position, such as position, mPosition, mReplyPosition or
 * clickPosition, before sending a request, because the success observers read that field to know
 * which row to update. isReplyDialogShow decides whether a review result goes to the reply dialog
 * or to the main comment list.
 */
package com.app.youzhuang.views.fragment.product

import android.graphics.Color
import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.BannerAdapter1
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import com.app.youzhuang.views.adapters.ProductCommunityAdapter
import com.app.youzhuang.views.adapters.ProductRecommendedAdapter
import com.app.youzhuang.views.adapters.QualityCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.dialogs.QualityCommentDialog
import com.app.youzhuang.views.fragment.community.article.ProductArticleFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.viewpagerdots.HorizontalPageLayoutManager
import com.app.youzhuang.widgets.viewpagerdots.PagingScrollHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.fragment_product_detail1.*

@LayoutId(R.layout.fragment_product_detail1)
@MainBottomBarOption(visible = false)
@ActionBarOptions(
    visible = true,
    back = true,
    visibleHome = false,
    backgroundColor = "#FFFFFF"
)
/**
 * Implements the paging helper's page listener so the recommended-products grid can move its dot
 * indicator in onPageChange.
 */
class ProductDetailsFragment : AppFragment<ProductViewModel>(),
    PagingScrollHelper.onPageChangeListener {

    companion object {
        /**
         * Opens the screen with both a product id and a user id; initView takes both from this
         * pair when its first value is non-zero.
         */
        fun show(nav: Navigable, pair: Pair<Int?, Int?>) {
            nav.navigate(R.id.productDetailsFragment, pair.toBundle())
        }

        /**
         * Opens the screen with only a product id; with no pair argument initView builds Pair(0,
         * null) and so falls back to this Integer argument.
         */
        fun show(nav: Navigable, mProductID: Int) {
            nav.navigate(R.id.productDetailsFragment, mProductID.toBundle())
        }
    }

    // Stays 0 until initView runs, then keys every product, community and recommendation request.
    var mProductID = 0
    var mUserId: Int? = null
    internal var mReplyUserId: Int? = null
    internal var mReplyCommentId: Int? = null
    // Built at construction from the defaults (0, null) and replaced in initView; later reloads of
    // the product info send this same pair again.
    var pair: Pair<Int?,Int?> = Pair(mProductID, mUserId)
    internal lateinit var commentAdapter: ProductCommentAdapter
    internal var mProduct: DProduct? = null
    internal lateinit var bannerAdapter1: BannerAdapter1
    // Community row whose heart was last tapped; communityHeartSaveSuccess updates that row
    // because the response does not name one.
    private var position: Int = 0
    // Review row last acted on; inside the reply dialog -1 stands for the dialog's top review,
    // whose like is then also copied into the main list at mReplyPosition.
    internal var mPosition: Int? = null
    // Main-list row whose replies are open in productReplyDialog; add and remove results write the
    // new reply count back into this row.
    private var mReplyPosition: Int? = null
    // Review shown at the top of the reply dialog; its re_MemoCnt is raised or lowered by one as
    // replies are added or removed.
    private var replyTopicComment: Review? = null
    // Community row opened in CommunityDetailFragment, checked again when a like comes back from
    // that screen.
    private var clickPosition: Int? = null
    // Set only by the reply dialog's show and dismiss listeners in setListener, and read to route
    // like, add and remove results.
    private var isReplyDialogShow: Boolean = false
    private var isLoading: Boolean = false
    private lateinit var typefaceRegular: Typeface
    private lateinit var typefaceMedium: Typeface
    internal lateinit var mHintRankAdapter: ProductRecommendedAdapter
    private lateinit var communityAdapter: ProductCommunityAdapter
    // Built on first use with context!!, so that first access must happen while the fragment is
    // attached.
    internal val deleteDialog: DeleteDialog by lazy {
        DeleteDialog(context!!)
    }
    private val productReplyDialog: ProductReplyDialog by lazy {
        ProductReplyDialog(this)
    }
    internal var scrollHelper = PagingScrollHelper()
    internal val mQualityCommentDialog: QualityCommentDialog by lazy {
        QualityCommentDialog(context!!)
    }
    private lateinit var mQualityCommentAdapter: QualityCommentAdapter

    // Adapters and fonts are created here because setListener and the observers use these lateinit
    // fields.
    override fun initView() {
        super.initView()
        // Arguments are stored under the class name of the value passed to show()
        pair = arguments?.getSerializable("kotlin.Pair") as? Pair<Int?, Int?> ?: Pair(mProductID, mUserId)
        // Example: show(nav, 42) leaves no pair argument, so pair is (0, null), this branch runs
        // and mProductID reads 42 from the Integer argument.
        if (pair.first == 0) {
            mProductID = arguments?.getInt("java.lang.Integer") ?: 0
            pair = Pair(mProductID, mUserId)
        } else {
            // A pair from show(nav, pair) supplies both ids directly.
            mProductID = pair.first!!
            mUserId = pair.second
        }
        appCache.isProductJump = false
        commentAdapter = ProductCommentAdapter(
            rvCommentProduct,
            appActivity
        )

        mHintRankAdapter = ProductRecommendedAdapter(rvProductForYou)
        mQualityCommentAdapter = QualityCommentAdapter(rvCommentQuality)

        initChart()

        // The paged layout manager and the adapter are set before the helper attaches, so it works
        // on a fully configured list.
        val layoutManager = HorizontalPageLayoutManager(2, 3)
        rvProductForYou?.layoutManager = layoutManager
        rvProductForYou?.isHorizontalScrollBarEnabled = true
        rvProductForYou?.adapter = mHintRankAdapter
        scrollHelper.setUpRecycleView(rvProductForYou)
        // Page changes come back to onPageChange in this fragment, which moves mIndicator.
        scrollHelper.setOnPageChangeListener(this)
        scrollHelper.updateLayoutManger()

        // initTab adds its listener before any tab, so TabLayout's automatic selection of the
        // first added tab fires onTabSelected and sends the first recommendation request with kind
        // 1.
        initTab()
        initCommunity()
    }

    // Fires the first three requests; the matching observers were already registered in
    // observeData and initCommunity.
    override fun loadData() {
        super.loadData()
        viewModel.productGetInfo.value = pair
        // postValue hands the id to the main thread later, so it reaches its observer after the
        // other two requests are set.
        viewModel.browseProduct.postValue(mProductID)
        viewModel.bannerActivity.call()
    }

    // The first page is requested at the end of this method, after every observer and listener is
    // in place.
    fun initCommunity() {
        communityAdapter = ProductCommunityAdapter(gvBlog)
        // Only load-more is enabled; new pages are requested with the current row count as the
        // offset.
        refreshLayout.setEnableRefresh(false)
        viewModel.productCommunitySuccess.observe(this) {
            // Ends the loading footer on every result, including an empty one.
            refreshLayout.finishLoadMore()
            when {
                // The whole section is hidden only when nothing was ever loaded and the first
                // result is empty; later pages always go to submit.
                communityAdapter.itemCount == 0 && (it == null || it.size == 0) -> {
                    layoutComponentAnalytical.hide()
                }
                else -> {
                    communityAdapter.submit(it)
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }
        viewModel.communityHeartSaveSuccess.observe(this) {
            // heart_cnt is kept as a string, so it is parsed, changed and stored back. Example:
            // "12" with save_type true becomes "13"; with false it becomes "11".
            var heartCnt = communityAdapter.items()[position]?.heart_cnt?.toInt()!!
            if (it!!.save_type) {
                communityAdapter.items()[position]?.is_heart = true
                communityAdapter.items()[position]?.heart_cnt = (heartCnt + 1).toString()
            } else {
                communityAdapter.items()[position]?.is_heart = false
                communityAdapter.items()[position]?.heart_cnt = (heartCnt - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }
        // Fired from the detail screen when a post is liked there, so the list row keeps the same
        // heart state after the user comes back.
        appEvent.recommendedDetailLike.observe(this) {
            if (clickPosition != null) {
                // clickPosition was recorded before opening the detail screen. The idx check makes
                // sure that row still holds the post the like event refers to before copying its
                // heart state.
                val clickedIdx = communityAdapter.items()[clickPosition!!]?.idx
                if (it != null && clickedIdx == it.idx) {
                    communityAdapter.items()[clickPosition!!]?.is_heart = it.is_heart
                    communityAdapter.items()[clickPosition!!]?.heart_cnt = it.heart_cnt
                    communityAdapter.notifyDataSetChanged()
                }
            }
        }
        viewModel.refreshLoading.observe(this) {
            isLoading = it!!
        }

        // The row is stored before the request because the heart-save result carries no position.
        communityAdapter.onHeartClickListener = { itemPosition, communityId ->
            position = itemPosition
            viewModel.communityHeartSave.value = communityId
        }

        // The row is stored so the like-event observer above can find it when the user returns.
        communityAdapter.onItemPositionClickListener = { idx, itemPosition ->
            clickPosition = itemPosition
            CommunityDetailFragment.show(
                this,
                idx
            )
        }

        communityAdapter.onUserClickListener = {
            UserInfoFragment.show(this, it.mem_No)
        }
        // Example: with 20 posts already shown, the request is Pair(mProductID, 20), so the next
        // page starts after them.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                viewModel.productCommunity.value = Pair(mProductID, communityAdapter.itemCount)
            }
        })

        appEvent.productDetailsScrollBottom.observe(this, CommunityScrollHandler(this))
        // A null second value asks for the first page.
        viewModel.productCommunity.value = Pair(mProductID, null)
    }

    fun initTab() {
        // Fonts must be loaded before getCustomTabView runs, because tab 1 is styled with
        // typefaceMedium and the lateinit would throw.
        typefaceRegular = ResourcesCompat.getFont(this.context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(this.context!!, R.font.poppins_medium)!!
        mTabLayout1.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Puts an unselected tab back to the regular font, white background and mineShaft
            // color.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val tvTabName = it.findViewById<TextView>(R.id.tvTabName)
                    tvTabName.setBackgroundResource(R.drawable.button_white_radius_12)
                    tvTabName.setTypeface(typefaceRegular)
                    tvTabName.setTextColor(ContextCompat.getColor(this@ProductDetailsFragment.context!!, R.color.mineShaft))
                }
            }

            // Styles the chosen tab and requests recommendations of that kind; each selection
            // replaces the grid through HintRankObserver.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val tvTabName = it.findViewById<TextView>(R.id.tvTabName)
                    tvTabName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                    tvTabName.setTypeface(typefaceMedium)
                    tvTabName.setTextColor(ContextCompat.getColor(this@ProductDetailsFragment.context!!, R.color.bittersweet))
                    // The tag holds the tab index 1..3 set in getCustomTabView and is sent as the
                    // recommendation kind.
                    viewModel.recommendProduct.value = Pair(mProductID, tvTabName.tag.toString().toInt())
                }

            }
        })
        // The first tab added is selected by TabLayout, which triggers onTabSelected with tag 1.
        mTabLayout1.addTab(mTabLayout1.newTab().setCustomView(getCustomTabView("相似功效", 1)))
        mTabLayout1.addTab(mTabLayout1.newTab().setCustomView(getCustomTabView("相近价位", 2)))
        mTabLayout1.addTab(mTabLayout1.newTab().setCustomView(getCustomTabView("相同品牌", 3)))
    }

    // Builds a tab view whose TextView tag carries tabIndex; onTabSelected later turns the tag
    // back into the recommendation kind.
    private fun getCustomTabView(text: String, tabIndex: Int): View? {
        // Inflated with no parent, because TabLayout attaches the custom view itself.
        val view: View = LayoutInflater.from(appActivity).inflate(R.layout.layout_product_tab1, null, false)
        val tvTabName: TextView = view.findViewById(R.id.tvTabName)
        tvTabName.text = text
        tvTabName.tag = tabIndex
        // Tab 1 starts in the selected style, matching TabLayout's default selection of the first
        // tab.
        if (tabIndex == 1) {
            tvTabName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
            tvTabName.setTypeface(typefaceMedium)
            tvTabName.setTextColor(ContextCompat.getColor(this@ProductDetailsFragment.context!!, R.color.bittersweet))
        }
        return view
    }

    override fun observeData() {
        super.observeData()
        // A report result of 1 clears the review list and reloads all product info, which refills
        // the reviews.
        appEvent.reportSuccess.observe(this) {
            if (it == 1) {
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }
        viewModel.recommendProductSuccess.observe(this, HintRankObserver(this))
        viewModel.browseProductSuccess.observe(this, BrowseRecordLogger)
        viewModel.bannerActivitySuccess.observe(this, BannerActivityObserver(this))
        viewModel.productGetInfoSuccess.observe(this, ProductDetailsProductObserver(this))
        // Works out the new favorite count from the text already shown. Example: "15" with
        // is_store true shows 16, and with false shows 14; text that does not parse counts as 0.
        viewModel.storeProductSuccess.observe(this) {
            btAdd.setSelector(it?.is_store ?: false)
            var total = tvAddNumber.text.toString().toIntOrNull() ?: 0
            total = if (it != null && it.is_store) total + 1 else total - 1
            tvAddNumber.text = formatNumber(total)
            tvLikeNumber.text = "${formatNumber(total)}人"
            // Other screens get the new favorite state and count through this event; a null result
            // sends product id 0 and is_store 0.
            val rank = Rank()
            rank.productId = it?.product_id ?: 0
            rank.numberFavorite = total
            rank.is_store = if (it != null && it.is_store) 1 else 0
            appEvent.rankProductLike.value = rank

            // Only an un-favorite is also sent on the collection-removal event.
            if (it != null && !it.is_store) {
                appEvent.collectionProductRemove.value = it
            }
        }
        // Inside the reply dialog a deleted reply lowers the reply count on the top review and on
        // its main-list row; otherwise a whole review leaves the list and the totals.
        viewModel.productRemoveReviewSuccess.observe(this) {
            if (isReplyDialogShow) {
                replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) - 1
                // Needs mReplyPosition, which is set only when the dialog was opened through the
                // load-more listener.
                commentAdapter.items()[mReplyPosition!!].re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.re_MemoCnt ?: 0)
            } else {
                appEvent.productCommentSuccess.value = Pair(mProductID, false)
                // The displayed totals are mProduct's review_all_cnt minus one, which it then keeps.
                tvReviewNumber.text = ((mProduct?.review_all_cnt ?: 0) - 1).toString()
                tvTotalComment.text = "${(mProduct?.review_all_cnt ?: 0) - 1}条"
                mProduct?.run { review_all_cnt -= 1 }
                // Removes the row at mPosition, or row 0 when no row was recorded.
                commentAdapter.removeItem(mPosition ?: 0)
            }
        }
        // Ignored until a heart or other action has set mPosition.
        viewModel.productLikeReviewSuccess.observe(this) {
            if (mPosition != null) {
                if (isReplyDialogShow) {
                    // Example: liking the dialog's top review sends mPosition -1, so the main list
                    // row at mReplyPosition gets the same heart state and count as the dialog.
                    if (mPosition == -1) {
                        commentAdapter.updateLike(mReplyPosition ?: 0, it!!.is_heart, it.heart_cnt)
                    }
                    productReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it!!)
                } else {
                    commentAdapter.updateLike(mPosition ?: 0, it!!.is_heart, it.heart_cnt)
                }
                appEvent.productCommentLike.call()
            }
        }
        // Replies go into the dialog together with the current username, or "none" when no user is
        // cached.
        viewModel.reviewCommentSubListSuccess.observe(this) {
            if (it != null) {
                productReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }
        // A new reply inside the dialog raises the reply count by one and reloads that review's
        // replies; outside it, the whole product info is reloaded.
        viewModel.commentSubFormSuccess.observe(this) {
            appEvent.productCommentUpdate.call()
            if (isReplyDialogShow) {
                replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) + 1
                commentAdapter.items()[mReplyPosition!!].re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                commentAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // Reply mode is left only when both reply ids were set by the reply listener; the
                // input is cleared and the normal bottom bar returns.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    etReplyComment.setHint(R.string.text_reply)
                    etReplyComment.setText("")
                    layoutFunction.show()
                    layoutReplyComment.hide()
                }
                commentAdapter.clear()
                viewModel.productGetInfo.value = pair
            }
        }
        // An empty or null result keeps the quality comments already shown; a non-empty one
        // replaces them fully.
        viewModel.reviewListFormSuccess.observe(this) {
            if (it != null && it.reviews.isNotEmpty()) {
                mQualityCommentAdapter.clear()
                mQualityCommentAdapter.submit(it.reviews)
            }
        }
    }

    // Sets up the chart once; setDataChart supplies the values later.
    private fun initChart() {
        pieChart.description.isEnabled = false
        pieChart.isDrawHoleEnabled = true
        pieChart.setHoleColor(Color.WHITE)

        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)

        // Hole and transparent circle share the 75 radius, so the chart is drawn as a thin ring.
        pieChart.holeRadius = 75f
        pieChart.transparentCircleRadius = 75f

        pieChart.setDrawCenterText(true)

        pieChart.rotationAngle = 180f
        pieChart.isRotationEnabled = false
        pieChart.isHighlightPerTapEnabled = false

        pieChart.animateY(1400, Easing.EaseInOutQuad)

        val l = pieChart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.setDrawInside(false)
        // With the legend off, the alignment settings above have no visible effect.
        l.isEnabled = false

        pieChart.setUsePercentValues(false)
    }

    // Labels show each value cut to an integer, and the total is the cut sum. Example: 1.6, 2.6,
    // 0, 0 shows "1", "2", "0", "0" and total "4", not 3.
    internal fun setDataChart(value1: Float, value2: Float,  value3: Float,  value4: Float) {
        tvValue1.text = value1.toInt().toString()
        tvValue2.text = value2.toInt().toString()
        tvValue3.text = value3.toInt().toString()
        tvValue4.text = value4.toInt().toString()
        tvTotal.text = (value1 + value2 + value3 + value4).toInt().toString()
        val yValues = ArrayList<PieEntry>()
        yValues.add(PieEntry(value1))
        yValues.add(PieEntry(value2))
        yValues.add(PieEntry(value3))
        yValues.add(PieEntry(value4))

        // The legend is disabled in initChart, so this label is not drawn.
        val dataSet = PieDataSet(yValues, "Election Results")
        dataSet.setDrawIcons(false)

        // Colors are matched by order to value1 through value4.
        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#0AD39E"))
        colors.add(Color.parseColor("#FEC712"))
        colors.add(Color.parseColor("#FC8358"))
        colors.add(Color.parseColor("#cecece"))
        // Slice values are not drawn on the chart; the tvValue views show the numbers instead.
        dataSet.setDrawValues(false)
        dataSet.colors = colors
        pieChart.data = PieData(dataSet)
        // Clears any old highlight before the chart redraws with the new data.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    override fun setListener() {
        super.setListener()
        // The action bar's right image opens PictureAddedFragment with the id, the shown name and
        // the product's integral, or 0 before the product loads.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener {
            PictureAddedFragment.show(
                this,
                Triple(mProductID, tvProductName.text.toString(), mProduct?.integral ?: 0)
            )
        }

        // A recommended item opens ProductDetails1Fragment for that product.
        mHintRankAdapter.onItemClickListener = {
            ProductDetails1Fragment.show(this, it.productId)
        }
        btMore.setOnClickListener {
            // Before the product loads, the rank list opens with an empty category string.
            NewRankListFragment.show(this, mProduct?.catehiNo ?: "")
        }
        productReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }
        productReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }

        // ratingLayout, ratingBar, tvRating and ivProductImage share one path: guests go to login,
        // and users open the review editor with a Product built from mProduct, whose fields are
        // empty strings until the product loads.
        ratingLayout.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }
        ratingBar.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }
        tvRating.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }
        ivProductImage.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                val product = Product()
                product.productId = mProductID
                product.filePath =  mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }
        }

        // Toggles the favorite; the result comes back through storeProductSuccess, which fixes up
        // the shown count.
        btAdd.setOnClickListener {
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.storeProduct.value = mProductID
            }
        }

        commentAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }
        productReplyDialog.setOnAvatarClickListener {
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }
        // Both positions point at the same row; mPosition may change while the dialog is open, and
        // mReplyPosition keeps the row for reply-count updates.
        commentAdapter.setOnLoadMoreClickListener { itemPosition, item ->
            mPosition = itemPosition
            mReplyPosition = itemPosition
            replyTopicComment = item
            productReplyDialog.show(item)
        }

        // mPosition is recorded even when the user is sent to login instead.
        commentAdapter.setOnHeartClickListener { itemPosition, reviewId, _ ->
            mPosition = itemPosition
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.productLikeReview.value = Pair(reviewId, false)
            }
        }
        productReplyDialog.setOnHeartClickListener { itemPosition, reviewId, _ ->
            mPosition = itemPosition
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // The flag is false for the dialog's top review (-1) and true for its replies.
                viewModel.productLikeReview.value = Pair(reviewId, itemPosition != -1)
            }
        }
        // Enters reply mode: the review and author ids are kept for the reply request, and the
        // bottom bar swaps to the input with a hint naming the author.
        commentAdapter.setOnReplyClickListener { _, item, _ ->
            mReplyCommentId = item.review_id
            mReplyUserId = item.mem_id
            layoutFunction.hide()
            layoutReplyComment.show()
            etReplyComment.setText("")
            etReplyComment.setHint(
                String.format(
                    getString(R.string.text_reply_format),
                    item.mem_nick
                )
            )
            etReplyComment.requestFocus()
            etReplyComment.showKeyboard(true)
        }
        // The IME back key leaves reply mode without clearing the typed text.
        etReplyComment.setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                layoutFunction.show()
                layoutReplyComment.hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }

        })
        // Losing focus leaves reply mode in the same way as the back key.
        etReplyComment.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                layoutFunction.show()
                layoutReplyComment.hide()
                mReplyCommentId = null
                mReplyUserId = null
                etReplyComment.setHint(R.string.text_reply)
            }
        }
        // Sending the reply and deleting, hiding and reporting reviews go through handler objects
        // that get this fragment and so can use its fields.
        etReplyComment.setOnEditorActionListener(ReplyEditorActionListener(this))
        productReplyDialog.setOnDeleteClickListener(HideCommentHandler(this))
        commentAdapter.setOnDeleteClickListener(DeleteCommentHandler(this))
        commentAdapter.setOnReportClickListener(ReportCommentHandler(this))
        mQualityCommentAdapter.onAvatarClickListener = {
            UserInfoFragment.show(this, it)
        }
        mQualityCommentAdapter.onItemClickListener = QualityItemClickListener(this)
        // The all-comments label and the comment area both open the full list for this product.
        tvAllComment.setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
        commentLayout.setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
        // The video button opens articles found by the product name on screen.
        ivVideoPlay.setOnClickListener {
            ProductArticleFragment.show(this, tvProductName.text.toString())
        }
    }

    // index comes from scrollHelper; mIndicator may be null when the view is gone.
    override fun onPageChange(index: Int) {
        mIndicator?.setSelectedPage(index)
    }
}
