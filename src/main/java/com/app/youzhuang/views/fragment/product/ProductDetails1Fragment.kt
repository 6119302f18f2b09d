/*
 * Shows one product's detail screen. It reads a product id, and optionally a user id, from its
 * arguments, writes requests into ProductViewModel LiveData inputs, and redraws views when the
 * matching success LiveData fire. initView builds the adapters, pie chart, recommendation tabs and
 * paged community list. loadData records the browse and asks for banners, and each resume and
 * refresh posts pair to productGetInfo. Comment likes, deletes and replies share mutable fields
 * such as mPosition, mReplyPosition, replyTopicComment and isReplyDialogShow: a click listener
 * sets them before the request, and the success observer reads them afterwards, so the result must
 * belong to the most recent click.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewFormResponse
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
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.KeyboardEditText
import com.app.youzhuang.widgets.image.AppImageView
import com.app.youzhuang.widgets.viewpagerdots.HorizontalPageLayoutManager
import com.app.youzhuang.widgets.viewpagerdots.PageIndicatorView
import com.app.youzhuang.widgets.viewpagerdots.PagingScrollHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.willy.ratingbar.ScaleRatingBar

/**
 * The annotations set the layout, show a white action bar with a back button, and hide the main
 * bottom bar. As scrollHelper's page-change listener, the class also moves the indicator dots
 * under the recommendation grid.
 */
@LayoutId(R.layout.fragment_product_detail1)
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)

class ProductDetails1Fragment : AppFragment<ProductViewModel>(),PagingScrollHelper.onPageChangeListener {
    internal lateinit var bannerAdapter1: BannerAdapter1
    /**
     * Adapter row of the community post last opened in the detail screen. It stays null until a
     * post is opened, and the like-sync observer ignores events while it is null.
     */
    private var clickPosition: Int? = null
    internal lateinit var commentAdapter:ProductCommentAdapter
    private lateinit var communityAdapter: ProductCommunityAdapter
    /**
     * Written only from viewModel.refreshLoading. A null value there throws because of the !! in
     * that observer.
     */
    private var isLoading = false
    /**
     * True while productReplyDialog is on screen; its show and dismiss listeners set it. The
     * delete, like and reply observers use it to tell whether an action came from the dialog or
     * from the main comment list.
     */
    private var isReplyDialogShow:Boolean= false
    internal lateinit var mHintRankAdapter: ProductRecommendedAdapter
    /**
     * Null until the first non-empty community page arrives. While it is null, the next page
     * replaces the list rather than being appended. After that it holds the adapter's row count.
     */
    private var mLastCommunityIdx :Int?=null
    /**
     * Row of the comment last opened, liked or deleted. When the dialog's heart callback sets it,
     * -1 stands for the dialog's topic comment rather than one of its replies.
     */
    internal  var mPosition:Int? = null
    /**
     * Every read in this class falls back with ?:, so while this is null the counters use 0 and
     * the Product built for the comment screen gets empty strings.
     */
    internal var mProduct: DProduct? = null
    /**
     * Id sent with every request. It is 0 until initView reads the arguments.
     */
    var mProductID : Int=0
    private lateinit var mQualityCommentAdapter: QualityCommentAdapter
    /**
     * Together with mReplyUserId, this marks an inline reply started from the main list. Both are
     * set by the reply click and cleared together when the input loses focus, when the IME back
     * key is pressed, or when the reply is sent.
     */
    internal  var mReplyCommentId: Int? = null
    /**
     * Main-list row of the topic comment whose reply dialog is open. The dialog observers copy the
     * reply count and like state back to this row, and they read it with !!, so it must be set
     * before the dialog acts.
     */
    private var mReplyPosition: Int? = null
    internal var mReplyUserId: Int? = null
    var mUserId:Int? = null

    /**
     * Community row whose heart was tapped. communityHeartSaveSuccess writes the result into this
     * row, because the result itself carries no row.
     */
    private var position = 0
    // 被回复的主评论
    private  var replyTopicComment: Review? = null
    private lateinit var typefaceMedium: Typeface
    private lateinit var typefaceRegular: Typeface

    /**
     * Built when the fragment is constructed, so it starts as (0, null). initView replaces it, and
     * it is the key posted to productGetInfo on every resume and every refresh.
     */
    var pair: Pair<Int?, Int?> = Pair(mProductID,mUserId)

    internal var scrollHelper: PagingScrollHelper = PagingScrollHelper()

    /**
     * Created on first use, because requireContext() throws before the fragment is attached.
     */
    internal val deleteDialog: DeleteDialog by lazy {
        DeleteDialog(requireContext())
    }

    /**
     * Built lazily from this fragment. The first touch in setListener is what creates it.
     */
    private val productReplyDialog: ProductReplyDialog by lazy {
        ProductReplyDialog(this)
    }

    internal val mQualityCommentDialog: QualityCommentDialog by lazy {
        QualityCommentDialog(requireContext())
    }


    /**
     * Calls requireView(), so it needs the inflated view. It must finish before setListener runs,
     * because the adapters it creates are lateinit fields used there.
     */
    override fun initView() {
        super.initView()

        // The Pair entry is read first. When it is absent, the fallback Pair(0, null) sends
        // control to the Integer branch. Example: show(nav, 42) stores no Pair, so pair.first is
        // 0, mProductID becomes 42 and pair becomes (42, null). With neither entry, Bundle.getInt
        // gives 0.
        pair = arguments?.getSerializable("kotlin.Pair") as? Pair<Int?, Int?> ?: Pair(mProductID, mUserId)
        if (pair.first==0) {
            mProductID = (arguments?.getInt("java.lang.Integer") ?: 0)
            pair = Pair(mProductID, mUserId)
        }else{

            // A Pair whose first value is null also lands here, because null is not equal to 0,
            // and it yields mProductID 0. Example: Pair(42, 7) gives mProductID 42 and mUserId 7.
            mProductID = pair.first ?:0
            mUserId = pair.second
        }



        appCache.isProductJump = true

        commentAdapter = ProductCommentAdapter(
            requireView().findViewById<RecyclerView>(R.id.rvCommentProduct),
            appActivity
        )



        mHintRankAdapter = ProductRecommendedAdapter(requireView().findViewById(R.id.rvProductForYou))

        mQualityCommentAdapter = QualityCommentAdapter(requireView().findViewById(R.id.rvCommentQuality))



        // 饼图统计
        initChart()
        // 滚动
        val layoutManager = HorizontalPageLayoutManager(2, 3)
        // The paged layout manager and the adapter are set before scrollHelper is attached. Then
        // updateLayoutManger runs, so the helper sees the final layout and reports each page to
        // onPageChange.
        requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.setHorizontalScrollBarEnabled(true)
        requireView().findViewById<RecyclerView>(R.id.rvProductForYou)?.setAdapter(mHintRankAdapter)
        scrollHelper.setUpRecycleView(requireView().findViewById<RecyclerView>(R.id.rvProductForYou))
        scrollHelper.setOnPageChangeListener(this)
        scrollHelper.updateLayoutManger()


        // initTab must run before any tab is selected, because it loads the typefaces.
        // initCommunity ends by sending the first community request.
        initTab()
        initCommunity()

    }

    /**
     * postValue hands the id over to the main thread asynchronously, and then the banner request
     * is triggered.
     */
    override fun loadData() {
        super.loadData()
        viewModel.browseProduct.postValue(mProductID)

        viewModel.bannerActivity.call()
    }


    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Product info is requested again each time the fragment resumes, not only on first load.
        viewModel.productGetInfo.value = pair
    }

    /**
     * Pull-to-refresh is turned off, so only load-more pages the list. The first request is sent
     * at the end with mLastCommunityIdx, which is null on first load, and each load-more sends the
     * current row count as the offset.
     */
    fun initCommunity(){

        communityAdapter = ProductCommunityAdapter(requireView().findViewById<RecyclerView>(R.id.gvBlog))

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)


        // finishLoadMore is called before any early return, so the spinner stops even when a page
        // comes back empty.
        viewModel.productCommunitySuccess.observe(this) { list ->
          requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // A null or empty page leaves the offset unchanged; it hides the section only when no
            // post is shown.
            if (list == null || list.size == 0) {
                if (communityAdapter.itemCount == 0) requireView().findViewById<LinearLayout>(R.id.layoutComponentAnalytical).hide()
                return@observe
            }
            // Example: a first page of 10 clears the adapter, shows 10 rows and sets the offset to
            // 10. Load-more then sends (id, 10), and a page of 5 appends to give 15.
            if (mLastCommunityIdx === null) {
                communityAdapter.clear()
            }
            communityAdapter.submit(list)
            communityAdapter.notifyDataSetChanged()
            if (list.size > 0){
                mLastCommunityIdx = communityAdapter.itemCount
            }


        }

        // Writes into the row recorded in position when the heart was tapped. When save_type is
        // true the heart is set and the count goes up by one; otherwise it goes down by one.
        // Example: heart_cnt "12" becomes "13" or "11". A null community, or a heart_cnt that is
        // null or not numeric, throws at the !! or at toInt.
        viewModel.communityHeartSaveSuccess
            .observe(this) { community: Community? ->
                val tempHeartCnt =
                    communityAdapter.items()[position]?.heart_cnt?.toInt()!!
                if (community!!.save_type) {
                    communityAdapter.items()[position]?.is_heart = true
                    communityAdapter.items()[position]?.heart_cnt = (tempHeartCnt + 1).toString()
                } else {
                    communityAdapter.items()[position]?.is_heart = false
                    communityAdapter.items()[position]?.heart_cnt = (tempHeartCnt - 1).toString()
                }
                communityAdapter.notifyDataSetChanged()
            }

        // 改变社区点赞数目
         appEvent.recommendedDetailLike
            .observe(this) { community: Community? ->
                if (clickPosition == null) {
                    return@observe
                }


                // clickPosition is the row opened in the detail screen. The like change coming back
                // from that screen is applied only if the row still holds the same idx.
                val clickedIdx = communityAdapter.items()[clickPosition!!].idx
                if (community == null || clickedIdx != community.idx) {
                    return@observe
                }
                communityAdapter.items()[clickPosition!!]?.is_heart = community.is_heart
                communityAdapter.items()[clickPosition!!]?.heart_cnt = community.heart_cnt
                communityAdapter.notifyDataSetChanged()
            }
        // A null loading value throws because of the !!.
        viewModel.refreshLoading
            .observe(this) {
                    loading: Boolean? ->
                this.isLoading = loading!!
            }

        // Parameter order is the row first, then the idx. The idx is the request, and the row is
        // kept for the reply.
        communityAdapter.onHeartClickListener = { itemPosition, idx ->
            position = itemPosition
            viewModel.communityHeartSave.value = idx
        }

        // Here the order is reversed: idx first, then the row. The row is kept so that the like
        // change coming back from CommunityDetailFragment can find it.
        communityAdapter.onItemPositionClickListener = { idx, itemPosition ->
            clickPosition = itemPosition
            CommunityDetailFragment.show(this@ProductDetails1Fragment,idx)
        }

        communityAdapter.onUserClickListener = {
            UserInfoFragment.show(this@ProductDetails1Fragment, it.mem_No)
        }

        // The offset is the adapter's current size. Example: 20 rows sends Pair(mProductID, 20).
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            viewModel.productCommunity.value = Pair(mProductID,communityAdapter.itemCount)
        }

        appEvent.productDetailsScrollBottom
            .observe(this, InitCommunityScrollListener(this))

        // Requests the first page while mLastCommunityIdx is still null.
        viewModel.productCommunity.value = Pair(mProductID,mLastCommunityIdx)
    }


    fun initTab() {
        // Both typefaces must be loaded before the tabs are built, because getCustomTabView and the
        // listener read these lateinit fields.
        typefaceRegular = ResourcesCompat.getFont(requireContext(), R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(requireContext(), R.font.poppins_medium)!!
        // The listener is attached before any addTab. Adding the first tab to an empty TabLayout
        // selects it, which fires onTabSelected and sends the first recommendation request with
        // type 1.
        requireView().findViewById<TabLayout>(R.id.mTabLayout1).addOnTabSelectedListener(object :

            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (null != tab.customView) {
                    val tvTabName: TextView = tab.customView!!.findViewById(R.id.tvTabName)
                    tvTabName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                    tvTabName.typeface = typefaceMedium
                    tvTabName.setTextColor(ContextCompat.getColor(requireContext(), R.color.bittersweet))
                    // The tag holds the index 1..3 given in getCustomTabView. That index is sent
                    // with the product id as the recommendation type.
                    viewModel.recommendProduct.value = Pair(mProductID,tvTabName.tag.toString().toInt())
                }
            }

            // Restores the idle background, regular typeface and grey text, so only one tab looks
            // active.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (null != tab.customView) {
                    val tvTabName: TextView = tab.customView!!.findViewById(R.id.tvTabName)
                    tvTabName.setBackgroundResource(R.drawable.button_white_radius_12)
                    tvTabName.typeface = typefaceRegular
                    tvTabName.setTextColor(ContextCompat.getColor(requireContext(), R.color.mineShaft))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // The tags 1, 2 and 3 become the recommendation type for similar efficacy, similar price
        // and same brand, in that order.
        requireView().findViewById<TabLayout>(R.id.mTabLayout1)
            .addTab(requireView().findViewById<TabLayout>(R.id.mTabLayout1).newTab().setCustomView(getCustomTabView("相似功效", 1)))

        requireView().findViewById<TabLayout>(R.id.mTabLayout1)
            .addTab(requireView().findViewById<TabLayout>(R.id.mTabLayout1).newTab().setCustomView(getCustomTabView("相近价位", 2)))

        requireView().findViewById<TabLayout>(R.id.mTabLayout1)
            .addTab(requireView().findViewById<TabLayout>(R.id.mTabLayout1).newTab().setCustomView(getCustomTabView("相同品牌", 3)))
    }

    /**
     * 自定义Tab
     *
     * @param text  标题
     * @param index 下标
     * @return 布局
     */
    private fun getCustomTabView(text: String, index: Int): View {
        // Inflated without a parent; setCustomView attaches it to the tab.
        val view: View = LayoutInflater.from(appActivity).inflate(R.layout.layout_product_tab1,null,false)
        val tvTabName: TextView = view.findViewById(R.id.tvTabName)
        tvTabName.text = text
        // The index is stored as a boxed Int tag. onTabSelected reads it back through
        // toString().toInt().
        tvTabName.tag = index
        // 一进入，默认第一个
        if (index == 1) {
            tvTabName.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
            tvTabName.typeface = typefaceMedium
            tvTabName.setTextColor(ContextCompat.getColor(requireContext(), R.color.bittersweet))
        }
        return view
    }



    /**
     * Several of these observers read state that the listeners in setListener write, such as
     * mPosition, mReplyPosition and isReplyDialogShow.
     */
    override fun observeData() {
        super.observeData()
        // Only a value of exactly 1 counts. The comment list is cleared first so that the reloaded
        // product info fills it from empty.
        appEvent.reportSuccess.observe(this) { value: Int? ->
            if (value == null || value != 1) {
                return@observe
            }
            commentAdapter.clear()
            viewModel.productGetInfo.value = pair
        }

        // 推荐

        viewModel.recommendProductSuccess
            .observe(
                this,
                RankListObserver(this)
            )

        viewModel.browseProductSuccess.observe(this, AddBrowseRecordObserver)

        viewModel.bannerActivitySuccess
            .observe(this, BannerListObserver(this))


        viewModel.productGetInfoSuccess
            .observe(this, ProductDataObserver(this))


        // The favorite count is taken from the displayed text, not from the server. Example: "12"
        // becomes 13 when is_store is true and 11 otherwise. Text that does not parse as an Int
        // counts as 0, which gives 1 or -1. A null product counts as not stored.
        viewModel.storeProductSuccess
            .observe(this) { product: DProduct? ->
                requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product?.is_store ?:false)
                var totalLike = requireView().findViewById<TextView>(R.id.tvAddNumber).text.toString().toIntOrNull() ?: 0
                totalLike = if (product?.is_store ?:false) {
                    totalLike + 1
                } else {
                    totalLike - 1
                }
                requireView().findViewById<TextView>(R.id.tvAddNumber).text = formatNumber(totalLike)
                requireView().findViewById<TextView>(R.id.tvLikeNumber).text = "${formatNumber(totalLike)}人"

                // Sends the new count and a 1/0 store flag to observers of
                // appEvent.rankProductLike, keyed by product id. The id is 0 when the product is
                // null.
                val myUpdatedRank = Rank()
                myUpdatedRank.productId = product?.product_id ?:0
                myUpdatedRank.numberFavorite = totalLike
                myUpdatedRank.is_store = if ( product?.is_store ?:false) 1 else  0
                appEvent.rankProductLike.value = myUpdatedRank

                // Only an explicit false publishes a removal; a null product does not.
                if ( product?.is_store == false) {
                    appEvent.collectionProductRemove.value =product
                }

            }


        // isReplyDialogShow decides which list the deletion came from. In the dialog, the topic's
        // reply count drops by one and is copied to the list row at mReplyPosition. Otherwise the
        // counters show mProduct's review count minus one, which it then keeps, and the row at
        // mPosition is removed.
        viewModel.productRemoveReviewSuccess
            .observe(this) { _ ->
                if (isReplyDialogShow) {
                    replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt?:0) - 1
                    commentAdapter.items()[mReplyPosition!!]?.re_MemoCnt = replyTopicComment?.re_MemoCnt ?:0
                    commentAdapter.notifyDataSetChanged()
                    // The dialog gets its own row from mPosition, which defaults to 0, together
                    // with the reduced reply count.
                    productReplyDialog.removeCommentSuccess(mPosition ?:0 ,replyTopicComment?.re_MemoCnt ?:0)
                }else{
                    appEvent.productCommentSuccess.value = Pair(mProductID,false)
                    //更新视图
                    requireView().findViewById<TextView>(R.id.tvReviewNumber).text = "${(mProduct?.review_all_cnt ?:0) - 1}"
                    requireView().findViewById<TextView>(R.id.tvTotalComment).text = "${(mProduct?.review_all_cnt ?:0) - 1}条"
                    mProduct?.run { review_all_cnt -= 1 }
                    commentAdapter.removeItem(mPosition ?:0)
                }
            }

        //点赞主评论

        viewModel.productLikeReviewSuccess
            .observe(this) { review: Review? ->
                if (mPosition == null) {
                    return@observe
                }
                // From the dialog, -1 marks its topic comment. That comment also appears in the
                // main list at mReplyPosition, so both views are updated; the dialog is told in
                // every case.
                if (isReplyDialogShow) {
                    //是否是主评论
                    if (mPosition == -1) commentAdapter.updateLike(
                        mReplyPosition
                            ?: 0, review!!.is_heart, review.heart_cnt
                    )
                    productReplyDialog.notifyHeartSetChanged(mPosition ?: -1, review!!)
                } else {
                    commentAdapter.updateLike(
                        mPosition ?: 0,
                        review!!.is_heart,
                        review.heart_cnt
                    )
                }
                appEvent.productCommentLike.call()

            }
        // 副评论
        viewModel.reviewCommentSubListSuccess
            .observe(this) { list: ReviewCommentList? ->
                if (list ==null) {
                    return@observe
                }
                // Falls back to "none" when no user is cached.
                val nick  = appCache.user?.username?:"none"
                productReplyDialog.setData(list,nick)
            }
        // 提交副评论
        viewModel.commentSubFormSuccess
            .observe(this) { response: ReviewFormResponse? ->
                appEvent.productCommentUpdate.call()
                // From the dialog, the reply count goes up by one and is copied to the main-list
                // row. The dialog then resets its input and fetches the replies of
                // replyTopicComment again.
                if (isReplyDialogShow) {
                    replyTopicComment?.re_MemoCnt =
                        (replyTopicComment?.re_MemoCnt?:0) + 1
                    commentAdapter.items()[mReplyPosition!!]?.re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                    commentAdapter.notifyDataSetChanged()
                    productReplyDialog.commentSuccess()
                    productReplyDialog.getSubCommentList(replyTopicComment)
                } else {
                    // An inline reply from the main list puts the input bar back to idle. In both
                    // cases the list is then cleared and product info requested again, so the
                    // comments are reloaded.
                    if (null!=mReplyCommentId && null!=mReplyUserId) {
                        mReplyCommentId = null
                        mReplyUserId = null
                        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
                        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setText("")
                        requireView().findViewById<CardView>(R.id.layoutFunction).show()
                        requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                    }
                    commentAdapter.clear()
                    viewModel.productGetInfo.value = pair
                }
            }

        // A null or empty list keeps the previous quality comments, and a non-empty one replaces
        // them.
        viewModel.reviewListFormSuccess
            .observe(this) { list: ReviewList? ->
                if (list == null || list.reviews.isEmpty()) {
                    return@observe
                }

                mQualityCommentAdapter.clear()
                mQualityCommentAdapter.submit(
                   list.reviews
                )

            }

    }

    // 初始化饼图

    private fun initChart() {
        val pieChart = requireView().findViewById<PieChart>(R.id.pieChart)
        pieChart.getDescription().setEnabled(false) // 不显示描述文字
        pieChart.setDrawHoleEnabled(true) //显示中间的空心
        pieChart.setHoleColor(Color.WHITE) // 饼图中间的空心的颜色
        pieChart.setTransparentCircleColor(Color.WHITE) // 饼图空心外环的颜色
        pieChart.setTransparentCircleAlpha(110) // 设置空心外环颜色的透明度
        pieChart.setHoleRadius(75f) // 设置空心上心的半径
        pieChart.setTransparentCircleRadius(75f) // 设置半透明外环半径
        pieChart.setDrawCenterText(true) // 显示中间的文字
        pieChart.setRotationAngle(180f) //设置饼图初始偏移的位置
        pieChart.setRotationEnabled(false) // 禁止用手指控制饼图旋转
        pieChart.setHighlightPerTapEnabled(false) // 点击时不突出显示
        // 设置变化时候的动画效果
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        // The legend is configured but then disabled, so none is drawn. The four values appear in
        // the tvValue text views instead.
        val legend = pieChart.getLegend()
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.setEnabled(false)
        pieChart.setUsePercentValues(false)
    }

    // 设置数据
    fun setDataChart( value1: Float,value2:Float, value3: Float,value4:Float) {
        // Each value is truncated to Int for display, but the total adds the floats first and
        // truncates once. Example: 1.6, 1.6, 0 and 0 show as 1, 1, 0 and 0 with a total of 3.
        requireView().findViewById<TextView>(R.id.tvValue1).text = value1.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue2).text = value2.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue3).text = value3.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue4).text = value4.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvTotal).text = (value1+value2+value3+value4).toInt().toString()

        // The entries follow the same order as the colors below, so the first value is drawn in
        // the first color, and so on.
        val pieEntries : ArrayList<PieEntry>  = ArrayList()
        pieEntries.add(PieEntry(value1))
        pieEntries.add(PieEntry(value2))
        pieEntries.add(PieEntry(value3))
        pieEntries.add(PieEntry(value4))
        val pieDataSet = PieDataSet(pieEntries, "Election Results")
        pieDataSet.setDrawIcons(false)
        val colors : ArrayList<Int> = ArrayList()
        colors.add(Color.parseColor("#0AD39E"))
        colors.add(Color.parseColor("#FEC712"))
        colors.add(Color.parseColor("#FC8358"))
        colors.add(Color.parseColor("#cecece"))
        pieDataSet.setDrawValues(false)
        pieDataSet.setColors(colors)
        val  pieChart = requireView().findViewById<PieChart>(R.id.pieChart)
        pieChart.data = PieData(pieDataSet)
        // Clears any highlighted slice, then redraws with the new data.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }



    /**
     * Uses commentAdapter and mHintRankAdapter, which are lateinit, so initView must have run
     * first.
     */
    override fun setListener() {
        super.setListener()
        // Opens PictureAddedFragment with the id, the product name as displayed, and the integral,
        // which is 0 while mProduct is null.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnRightImageClickListener{
            val productName = requireView().findViewById<TextView>(R.id.tvProductName).text.toString()
            val integral = mProduct?.integral ?: 0
            PictureAddedFragment.show(this,Triple(mProductID,productName,integral))
        }

        mHintRankAdapter.onItemClickListener = {
            ProductDetailsFragment.show(this,it.productId)
        }

        // Opens the rank list for the product's catehiNo, or an empty string when the product is
        // not loaded.
        requireView().findViewById<TextView>(R.id.btMore).setOnClickListener { NewRankListFragment.show(this, mProduct?.catehiNo?:"") }

        productReplyDialog.setOnDismissListener { isReplyDialogShow= false }

        productReplyDialog.setOnShowListener { isReplyDialogShow = true }

        //评论商品
        requireView().findViewById<LinearLayout>(R.id.ratingLayout)
            .setOnClickListener{
                // ratingLayout, ratingBar, tvRating and ivProductImage all run this same check and
                // open the same screen. A signed-out user goes to login instead. The Product takes
                // origin_name as its productName and name as its brandName.
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                    return@setOnClickListener
                }
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?:""
                product.fileName = mProduct?.fileName ?:""
                product.productName = mProduct?.origin_name ?:""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)
            }

        requireView().findViewById<ScaleRatingBar>(R.id.ratingBar)
            .setOnClickListener{
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                    return@setOnClickListener
                }
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?:""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)

            }
        requireView().findViewById<TextView>(R.id.tvRating)
            .setOnClickListener{
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                    return@setOnClickListener
                }
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)

            }
        requireView().findViewById<AppImageView>(R.id.ivProductImage)
            .setOnClickListener {
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                    return@setOnClickListener
                }
                val product = Product()
                product.productId = mProductID
                product.filePath = mProduct?.filePath ?: ""
                product.fileName = mProduct?.fileName ?: ""
                product.productName = mProduct?.origin_name ?: ""
                product.brandName = mProduct?.name ?: ""
                NewCommentProductFragment.show(this, product)

            }

        //收藏
        requireView().findViewById<CustomToggleView>(R.id.btAdd)
            .setOnClickListener {
                // Only sends the id; the new state arrives through storeProductSuccess.
                if (appCache.user == null) {
                    LoginActivity.showClose(this)
                    return@setOnClickListener
                }
                viewModel.storeProduct.value = mProductID
            }

        commentAdapter.setOnAvatarClickListener { userId ->
            UserInfoFragment.show(this@ProductDetails1Fragment,userId)
        }
        // The dialog is dismissed first, which also sets isReplyDialogShow to false through its
        // dismiss listener.
        productReplyDialog.setOnAvatarClickListener { userId ->
            productReplyDialog.dismiss()
            UserInfoFragment.show(this@ProductDetails1Fragment,userId)
        }

        // Both mPosition and mReplyPosition get the main-list row, and replyTopicComment gets the
        // item, before the dialog opens. The dialog's heart callback later overwrites mPosition,
        // but not mReplyPosition.
        commentAdapter.setOnLoadMoreClickListener { position, item ->
            mPosition = position
            mReplyPosition = position
            replyTopicComment = item
            productReplyDialog.show(item)
        }

        // mPosition is stored even for a signed-out user. The second value is false here, because
        // this is a main-list comment.
        commentAdapter.setOnHeartClickListener { position, mReviewId, _ ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this@ProductDetails1Fragment)
            } else {
                viewModel.productLikeReview.value = Pair(mReviewId,false)
            }
        }
        productReplyDialog.setOnHeartClickListener { position, mReviewId, _ ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this@ProductDetails1Fragment)
            } else {
                // The flag is false for the dialog's topic comment (-1) and true for one of its
                // replies.
                viewModel.productLikeReview.value = Pair(mReviewId, position != -1)
            }
        }

        // Hides the function bar, shows the reply bar with an empty field and a hint naming the
        // comment's author, then focuses the field and opens the keyboard.
        commentAdapter.setOnReplyClickListener { _, item, _ ->
            mReplyCommentId = item.review_id
            mReplyUserId = item.mem_id
            requireView().findViewById<CardView>(R.id.layoutFunction).hide()
            requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).show()
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setText("")
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint( String.format(getString(R.string.text_reply_format),item.mem_nick))
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).requestFocus()
            requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).showKeyboard(true)
        }

        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setListener(
                object :KeyboardEditText.Listener{
                    // Restores the function bar and clears the reply target. The typed text is
                    // kept, while the hint returns to the default.
                    override fun onImeBack(editText: KeyboardEditText) {
                        requireView().findViewById<CardView>(R.id.layoutFunction).show()
                        requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                        mReplyCommentId = null
                        mReplyUserId = null
                        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint( R.string.text_reply)

                    }

                }
            )

        // Losing focus resets the bar exactly as the IME back key does, so a reply target never
        // outlives the open input.
        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setOnFocusChangeListener{ _, hasFocus ->
            if (!hasFocus){
                requireView().findViewById<CardView>(R.id.layoutFunction).show()
                requireView().findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                mReplyCommentId = null
                mReplyUserId = null
                requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).setHint( R.string.text_reply)
            }
        }


        requireView().findViewById<KeyboardEditText>(R.id.etReplyComment)
            .setOnEditorActionListener(EditorActionListener(this))

        productReplyDialog.setOnDeleteClickListener(DeleteClickListener(this))
        commentAdapter.setOnDeleteClickListener(CommentDeleteListener(this))
        commentAdapter.setOnReportClickListener(ReportClickListener(this))
        mQualityCommentAdapter.onAvatarClickListener = {
            UserInfoFragment.show(this, it)
        }

        mQualityCommentAdapter.onItemClickListener = (
            QualityCommentClickListener(this)
        )
        // Both this view and commentLayout open the full comment list for the product.
        requireView().findViewById<TextView>(R.id.tvAllComment).setOnClickListener { CommentListFragment.show(this, mProductID) }

        requireView().findViewById<LinearLayout>(R.id.commentLayout).setOnClickListener { CommentListFragment.show(this, mProductID) }

        // Opens ProductArticleFragment with the product name as it is currently displayed.
        requireView().findViewById<AppImageView>(R.id.ivVideoPlay).setOnClickListener {
            val title = requireView().findViewById<TextView>(R.id.tvProductName).text.toString()
            ProductArticleFragment.show(this,title)
        }

    }

    /**
     * scrollHelper calls this with the page index. The indicator is looked up with ?., so a
     * missing view is skipped.
     */
    override fun onPageChange(index: Int) {
        requireView().findViewById<PageIndicatorView>(R.id.mIndicator)?.setSelectedPage(index)
    }

    /**
     * Both entry points navigate to the same destination; initView tells them apart by which
     * argument is present.
     */
    companion object {
        /**
         * A Pair whose first value is 0 falls through to the Integer lookup, which finds nothing
         * here, so the id becomes 0.
         */
        fun show(nav: Navigable, pair: Pair<Int?, Int?>) {
            nav.navigate(R.id.productDetails1Fragment, pair.toBundle())
        }

        fun show(nav: Navigable, productId: Int) {
            nav.navigate(R.id.productDetails1Fragment, productId.toBundle())
        }
    }


}
