/*
 * Shows one review (the topic) above its replies and lets the user answer either. show resets the
 * dialog and requests the replies, which appear only once setData is called with the result. topic
 * is the review shown and target the reply being answered, with null meaning the topic itself.
 * send builds commentSubForm from both.
 */
package com.app.youzhuang.views.dialogs

import android.view.inputmethod.EditorInfo
import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import kotlinx.android.synthetic.main.dialog_product_reply.*

/**
 * A review and its replies, loaded through the fragment's view model. Replying here answers the
 * review, or the reply whose reply button was tapped. Positions are the replies'; -1 is the review.
 */
class ProductReplyDialog(private val fragment: AppFragment<ProductViewModel>) : AppDialog(fragment) {
    private val adapter: ProductCommentAdapter
    // Set by show; while it is null, send does nothing.
    private var topic: Review? = null
    // null means a reply goes to the topic itself.
    private var target: Review? = null
    private var onHeartClickListener: ((Int, Int, Boolean) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_product_reply)
        // The adapter gets the fragment's activity for its string lookups.
        adapter = ProductCommentAdapter(rvReply, fragment.requireActivity())
        // Position -1 marks the topic for the shared heart listener, matching
        // notifyHeartSetChanged. As with the rows, the requested state is the inverse of the
        // current one.
        btTopicLike.setOnClickListener { onHeartClickListener?.invoke(-1, topic!!.review_id, !topic!!.is_heart) }
        btTopicReply.setOnClickListener { replyTo(null) }
        adapter.setOnReplyClickListener { _, review, _ -> replyTo(review) }
        etReply.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) send()
            // Returns true only for Send, so other editor actions keep their default handling.
            actionId == EditorInfo.IME_ACTION_SEND
        }
        btSend.setOnClickListener { send() }
    }

    fun show(review: Review) {
        topic = review
        showTopic(review)
        // Clears the replies of any previously shown review before the new ones load.
        // replyTo(null) then points the box at this topic.
        adapter.clear()
        replyTo(null)
        show()
        getSubCommentList(review)
    }

    fun getSubCommentList(review: Review?) {
        // A null review sends no request.
        review?.let { fragment.viewModel.reviewCommentSubList.value = it.review_id }
    }

    fun setData(list: ReviewCommentList, username: String) {
        // The topic is redrawn from the list's review when the list has one; otherwise the earlier
        // drawing stays.
        list.review?.let { showTopic(it) }
        // Clearing before submit replaces the list instead of appending to it.
        adapter.clear()
        adapter.submit(list.comments, username)
    }

    /** A reply was sent: the box empties and answers the review again. */
    fun commentSuccess() {
        replyTo(null)
    }

    fun removeCommentSuccess(position: Int, count: Int) {
        adapter.removeItem(position)
        // The new count comes from the caller and is not derived from the adapter.
        tvTopicReplyCount.text = context.getString(R.string.reply_count_format, count)
    }

    fun notifyHeartSetChanged(position: Int, review: Review) {
        if (position == -1) {
            btTopicLike.setSelector(review.is_heart)
            tvTopicLikeNumber.text = review.heart_cnt.toString()
        } else {
            adapter.updateLike(position, review.is_heart, review.heart_cnt)
        }
    }

    fun setOnAvatarClickListener(listener: (memberId: Int) -> Unit) {
        adapter.setOnAvatarClickListener(listener)
        // The topic avatar reads topic at tap time, so it follows the latest show.
        ivTopicAvatar.setOnClickListener { listener(topic!!.mem_id) }
    }

    fun setOnHeartClickListener(listener: (position: Int, reviewId: Int, isLike: Boolean) -> Unit) {
        onHeartClickListener = listener
        // One listener serves the topic and the rows; position -1 tells them apart.
        adapter.setOnHeartClickListener(listener)
    }

    fun setOnDeleteClickListener(listener: (position: Int, reviewId: Int) -> Unit) {
        adapter.setOnDeleteClickListener(listener)
    }

    private fun showTopic(review: Review) {
        ivTopicAvatar.setAvatarUser("https://api.app.example" + review.mem_headimg_path + review.mem_headimg_file)
        tvTopicName.text = review.mem_nick
        tvTopicContent.text = review.content
        btTopicLike.setSelector(review.is_heart)
        tvTopicLikeNumber.text = review.heart_cnt.toString()
        tvTopicReplyCount.text = context.getString(R.string.reply_count_format, review.re_MemoCnt)
    }

    private fun replyTo(reply: Review?) {
        target = reply
        etReply.setText("")
        // The hint names whoever is being answered: the tapped reply's author, or else the topic's
        // author.
        etReply.hint = context.getString(R.string.text_reply_format, (reply ?: topic)?.mem_nick)
    }

    private fun send() {
        val review = topic ?: return
        fragment.viewModel.commentSubForm.submit {
            review_id = review.review_id
            reply_mem_id = (target ?: review).mem_id
            // 0 marks a reply to the review itself, otherwise the target reply's id. reply_mem_id
            // likewise falls back to the topic's author.
            review_memo_id = target?.review_id ?: 0
            content = etReply.text.toString()
        }
    }
}
