/*
 * Shows the reviews of one product in a paged list with four filter tabs, a like-order sort
 * spinner and pull-to-refresh, and lets the user like, delete, report and reply to reviews. Each
 * list load goes through viewModel.reviewListForm, either with offset 0 after clearing the adapter
 * or with the adapter's next offset when paging, and the result returns through
 * reviewListFormSuccess into ProductCommentAdapter. Sub-comments of one review are shown in
 * ProductReplyDialog. While that dialog is open, isReplyDialogShow sends like, delete and reply
 * results to the dialog and to the review's reply count; otherwise they go to the main list. Click
 * handlers store row positions and the inline reply target in fields, and the later view-model
 * callbacks read those fields, so each click must set them before its request returns.
 */
package com.app.youzhuang.views.fragment.product

import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.widgets.KeyboardEditText
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_comment_list)
@ActionBarOptions(title = R.string.title_review_of_user, visible = true, back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class CommentListFragment : AppFragment<ProductViewModel>() {

    companion object {
        /**
         * Puts the product id into the navigation bundle, where mProductID reads it back.
         */
        fun show(nav: Navigable, productID: Int) {
            nav.navigate(R.id.commentListFragment, productID.toBundle())
        }
    }

    private val mProductID: Int by argument()
    /**
     * Built lazily with context!!, so it must first be used while the fragment is attached.
     */
    private val deleteDialog by lazy { DeleteDialog(context!!) }
    private val productReplyDialog by lazy { ProductReplyDialog(this) }
    /**
     * Top-level review whose sub-comments the reply dialog shows. Its re_MemoCnt is raised or
     * lowered here as replies are added or removed.
     */
    private var replyTopicComment : Review? = null
    /**
     * Set only by the dialog's show and dismiss listeners. Remove, like and reply results use it
     * to decide whether they apply to the dialog or to the main list.
     */
    private var isReplyDialogShow : Boolean = false

    private lateinit var mAdapter : ProductCommentAdapter
    private lateinit var typefaceRegular : Typeface
    private lateinit var typefaceMedium : Typeface

    override fun initView() {
        super.initView()
        // Both fonts must be loaded before initTab, because getCustomTabView applies typefaceMedium
        // while building tab 0.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!
        // The adapter must exist before initTab, because selecting a tab clears it.
        mAdapter = ProductCommentAdapter(view!!.findViewById(R.id.rvComment), appActivity)
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        initTab()
    }

    fun initTab() {
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.poppins_regular)!!
        typefaceMedium = ResourcesCompat.getFont(context!!, R.font.poppins_medium)!!
        // The listener is registered before any tab is added. Material's TabLayout selects the
        // first tab added to an empty layout, so adding tab 0 can already run onTabSelected and
        // start a load.
        view!!.findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Inside run, findViewById searches the tab's custom view, not the fragment view.
                tab.customView?.run {
                    val view = findViewById<TextView>(R.id.tvTabName)
                    view.setBackgroundResource(0)
                    view.typeface = typefaceRegular
                    view.setTextColor(ContextCompat.getColor(this@CommentListFragment.context!!, R.color.mineShaft))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    val view = findViewById<TextView>(R.id.tvTabName)
                    view.setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                    view.typeface = typefaceMedium
                    view.setTextColor(ContextCompat.getColor(this@CommentListFragment.context!!, R.color.bittersweet))
                    // Clearing first lets the offset-0 page replace the old rows instead of being
                    // appended.
                    mAdapter.clear()
                    viewModel.reviewListForm.submit {
                        product_id = mProductID
                        // Spinner position 0 sends 1 and any other position sends -1. For example,
                        // position 1 gives -1.
                        orderby_like = if (requireView().findViewById<Spinner>(R.id.spSort).selectedItemPosition == 0) 1 else -1
                        offset = 0
                        // The tag holds the Int index set in getCustomTabView, so the tab order 0..3
                        // is the review type sent to the server.
                        type = view.tag.toString().toInt()
                    }
                }
            }
        })
        // The four tabs carry tags 0 to 3 in this order, and onTabSelected sends that tag as the
        // review type.
        view!!.findViewById<TabLayout>(R.id.mTabLayout).addTab(view!!.findViewById<TabLayout>(R.id.mTabLayout).newTab().setCustomView(getCustomTabView("全部",0)))
        view!!.findViewById<TabLayout>(R.id.mTabLayout).addTab(view!!.findViewById<TabLayout>(R.id.mTabLayout).newTab().setCustomView(getCustomTabView("达人",1)))
        view!!.findViewById<TabLayout>(R.id.mTabLayout).addTab(view!!.findViewById<TabLayout>(R.id.mTabLayout).newTab().setCustomView(getCustomTabView("有图",2)))
        view!!.findViewById<TabLayout>(R.id.mTabLayout).addTab(view!!.findViewById<TabLayout>(R.id.mTabLayout).newTab().setCustomView(getCustomTabView("同肤质",3)))
    }

    private fun getCustomTabView(name:String,index:Int) : View {
        // Inflated with no parent, so the tab takes its own layout params when the TabLayout adds
        // it.
        val view = LayoutInflater.from(appActivity).inflate(R.layout.layout_product_tab,null,false)
        view.findViewById<TextView>(R.id.tvTabName).run {
            text = name
            // Stored as an Int, which onTabSelected reads back with toString().toInt().
            tag = index
            // Only tab 0 is given the selected look when built. The other tabs keep their layout
            // styling until onTabSelected or onTabUnselected restyles them.
            if(index == 0){
                setBackgroundResource(R.drawable.button_1aff5f5f_radius_12)
                typeface = typefaceMedium
                setTextColor(ContextCompat.getColor(this@CommentListFragment.context!!, R.color.bittersweet))
            }
        }
        return view
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        // reportSuccess is an app-wide event. A value of 1, which this fragment also posts after
        // its own report, reloads the list.
        appEvent.reportSuccess.observe(this) {
            if (it == 1) {
                refreshData()
            }
        }

        viewModel.reportReviewSuccess.observe(this) { appEvent.reportSuccess.value = 1 }

        viewModel.reviewListFormSuccess.observe(this) {
            // "none" is passed as the username when no one is logged in.
            mAdapter.submit(it!!.reviews, appCache.user?.username ?: "none")
        }

        viewModel.productRemoveReviewSuccess.observe(this) {
            // With the dialog open, the deleted item is a sub-comment. For example, a topic with
            // re_MemoCnt 3 drops to 2, and the same count is copied into the main-list row at
            // mReplyPosition. mReplyPosition is set only by the load-more click that opened the
            // dialog.
            if (isReplyDialogShow) {
                replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) - 1
                mAdapter.items()[mReplyPosition!!].re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                mAdapter.notifyDataSetChanged()
                productReplyDialog.removeCommentSuccess(mPosition ?: 0, replyTopicComment?.re_MemoCnt ?: 0)
            } else {
                // Otherwise the deleted item is a main-list row. An app-wide event with the
                // product id and false is posted, and the row at mPosition is removed.
                appEvent.productCommentSuccess.value = mProductID to false
                mAdapter.removeItem(mPosition ?: 0)
            }
        }

        viewModel.productLikeReviewSuccess.observe(this) {
            // Runs only if a heart click has stored a position.
            mPosition?.run {
                if (isReplyDialogShow) {
                    if (mPosition != null) {
                        // In the dialog, position -1 means the topic review itself, so its
                        // main-list row at mReplyPosition gets the new heart state too.
                        if (mPosition == -1) {
                            mAdapter.updateLike(mReplyPosition ?: 0, it!!.is_heart, it.heart_cnt)
                        }
                    }
                    // Each dialog like is passed on, including -1 for the topic.
                    productReplyDialog.notifyHeartSetChanged(mPosition ?: -1, it!!)
                } else {
                    mAdapter.updateLike(mPosition ?: 0, it!!.is_heart, it.heart_cnt)
                }
                appEvent.productCommentLike.call()
            }
        }

        viewModel.reviewCommentSubListSuccess.observe(this) {
            it?.run {
                // Delivers the sub-comment list fetched for the dialog.
                productReplyDialog.setData(it, appCache.user?.username ?: "none")
            }
        }

        viewModel.commentSubFormSuccess.observe(this) {
            appEvent.productCommentUpdate.call()
            // A reply posted in the dialog raises the topic's reply count by one, mirrors it into
            // the main-list row and then reloads the dialog's sub-comments.
            if (isReplyDialogShow) {
                replyTopicComment?.re_MemoCnt = (replyTopicComment?.re_MemoCnt ?: 0) + 1
                mAdapter.items()[mReplyPosition!!].re_MemoCnt = replyTopicComment?.re_MemoCnt ?: 0
                mAdapter.notifyDataSetChanged()
                productReplyDialog.commentSuccess()
                productReplyDialog.getSubCommentList(replyTopicComment)
            } else {
                // An inline reply clears the target and hides the reply bar before the list
                // reloads.
                if (mReplyCommentId != null && mReplyUserId != null) {
                    mReplyCommentId = null
                    mReplyUserId = null
                    view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
                    view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setText("")
                    view!!.findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                }
                refreshData()
            }
        }

        viewModel.refreshLoading.observe(this){
            // One loading flag drives both the pull-to-refresh spinner and the adapter's loading
            // state.
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    private fun refreshData() {
        mAdapter.clear()
        // Sets only the product, sort order and offset. The review type is set only when a tab is
        // selected.
        viewModel.reviewListForm.submit {
            product_id = mProductID
            orderby_like = if (view!!.findViewById<Spinner>(R.id.spSort).selectedItemPosition == 0) 1 else -1
            offset = 0
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                refreshData()
            }
        })
        // These two listeners are the only places that change isReplyDialogShow.
        productReplyDialog.setOnDismissListener {
            isReplyDialogShow = false
        }

        productReplyDialog.setOnShowListener {
            isReplyDialogShow = true
        }

        mAdapter.setOnAvatarClickListener {
            UserInfoFragment.show(this, it)
        }

        productReplyDialog.setOnAvatarClickListener {
            // The dialog is dismissed first, which resets isReplyDialogShow, and then the user
            // page opens.
            productReplyDialog.dismiss()
            UserInfoFragment.show(this, it)
        }

        mAdapter.setOnLoadMoreClickListener { pos, item ->
            mPosition = pos
            // The same row index is stored twice. mPosition is later overwritten by clicks inside
            // the dialog, while mReplyPosition keeps the topic's row for count and like updates.
            mReplyPosition = pos
            replyTopicComment = item
            productReplyDialog.show(item)
        }

        mAdapter.setOnHeartClickListener { position, id, isLike ->
            mPosition = position
            // The position is stored even when the user is sent to log in.
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // Main-list likes always send false as the second value.
                viewModel.productLikeReview.value = id to false
            }
        }

        productReplyDialog.setOnHeartClickListener { position, id, isLike ->
            mPosition = position
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // Sends true only for sub-comments. The topic header in the dialog uses position
                // -1 and so sends false.
                viewModel.productLikeReview.value = id to (position != -1)
            }
        }

        mAdapter.setOnReplyClickListener {position, item, type ->
            mReplyCommentId = item.review_id
            // The review id and its author become the reply target that the send action submits.
            mReplyUserId = item.mem_id
            view!!.findViewById<RelativeLayout>(R.id.layoutReplyComment).show()
            view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setText("")
            // The hint shows the nickname of the author being replied to.
            view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(String.format(getString(R.string.text_reply_format), item.mem_nick))
            view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).requestFocus()
            view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).showKeyboard(true)
        }

        productReplyDialog.setOnDeleteClickListener { position, item ->
            mPosition = position
            deleteDialog.show {
                // Deletes from the dialog send false with the item, and deletes from the main list
                // send true.
                viewModel.productRemoveReview.value = item to false
            }
        }
        mAdapter.setOnDeleteClickListener { position, item ->
            mPosition = position
            deleteDialog.show {
                viewModel.productRemoveReview.value = item to true
            }
        }
        mAdapter.setOnReportClickListener { position, item ->
            if (appCache.user == null) {
                LoginActivity.showClose(this)
            } else {
                // Reporting needs a logged-in user, like liking does. The report result comes back
                // through reportReviewSuccess.
                viewModel.reportReview.value = item.review_id
            }
        }
        mAdapter.setOnLoadMoreListener { nextOffset, _ ->
            viewModel.reviewListForm.submit {
                product_id = mProductID
                orderby_like = if (view!!.findViewById<Spinner>(R.id.spSort).selectedItemPosition == 0) 1 else -1
                // nextOffset comes from the adapter, and the sort is taken from the spinner's
                // current position.
                offset = nextOffset
            }
        }
        // Pressing back on the keyboard clears the reply target and hides the bar in the same way
        // that losing focus does.
        view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setListener(object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                view!!.findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                mReplyCommentId = null
                mReplyUserId = null
                view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
            }
        })

        view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(editText: View, hasFocus: Boolean) {
                // Losing focus drops the reply target, so a send made after that carries null ids.
                if (!hasFocus) {
                    view!!.findViewById<RelativeLayout>(R.id.layoutReplyComment).hide()
                    mReplyCommentId = null
                    mReplyUserId = null
                    view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setHint(R.string.text_reply)
                }
            }
        }

        // Only the send action posts a reply and consumes the event by returning true. Other
        // actions return false and keep their default handling.
        view!!.findViewById<KeyboardEditText>(R.id.etReplyComment).setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                viewModel.commentSubForm.submit {
                    review_id = mReplyCommentId
                    reply_mem_id = mReplyUserId
                    content = textView.text.toString()
                }
                true
            } else {
                false
            }
        }

        view!!.findViewById<Spinner>(R.id.spSort).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Changing the sort reloads from offset 0.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                refreshData()
            }

        }
    }

    /**
     * Review id of the inline reply target. It is null whenever the reply bar is hidden.
     */
    private var mReplyCommentId : Int? = null
    /**
     * Member id of the inline reply target's author. It is set and cleared together with
     * mReplyCommentId.
     */
    private var mReplyUserId : Int? = null
    /**
     * Main-list row of the review whose reply dialog was opened.
     */
    private var mReplyPosition: Int? = null
    /**
     * Row of the last heart or delete click, in the main list or in the dialog. In the dialog, -1
     * stands for the topic review.
     */
    private var mPosition: Int? = null


}
