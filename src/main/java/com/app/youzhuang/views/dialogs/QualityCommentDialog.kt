/*
 * Presents a list of reviews as a gallery banner in a dialog that does not auto-scroll and cannot
 * be cancelled, and reports the review the user taps. Callers fill it with setData and then call
 * show, which wires the tap callback, starts the banner and scrolls to the chosen page after a
 * short delay.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.os.Handler
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.adapters.QualityCommentBannerAdapter
import com.youth.banner.Banner

class QualityCommentDialog : AppDialog {
    private lateinit var mAdapter: QualityCommentBannerAdapter
    /**
     * The adapter holds this same list, so setData refills it in place instead of replacing it.
     */
    private val mData = mutableListOf<Review>()
    private var selectIndex = 0

    /**
     * Both constructors run the same setup, and without cancelability the dialog closes only
     * through the cancel button or a tap on a review.
     */
    constructor(context: Context) : super(context) {
        setCancelable(false)
        setContentView(R.layout.dialog_quality_comment)

        mAdapter = QualityCommentBannerAdapter(this.context, mData)

        val mBanner = findViewById<Banner<Review, QualityCommentBannerAdapter>>(R.id.mBanner)

        mBanner.isAutoLoop(false)
        mBanner.setBannerGalleryEffect(0, 15, 20, 0.95f)
        mBanner.setAdapter(mAdapter)

        findViewById<ImageButton>(R.id.btCancel).setOnClickListener {
            dismiss()
        }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setCancelable(false)
        setContentView(R.layout.dialog_quality_comment)

        mAdapter = QualityCommentBannerAdapter(context, mData)

        val mBanner = findViewById<Banner<Review, QualityCommentBannerAdapter>>(R.id.mBanner)

        mBanner.isAutoLoop(false)
        mBanner.setBannerGalleryEffect(0, 15, 20, 0.95f)
        mBanner.setAdapter(mAdapter)
        findViewById<ImageButton>(R.id.btCancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returns the dialog so a call to show can be chained.
     */
    fun setData(it: List<Review>, selection: Int = 0) : QualityCommentDialog{
        selectIndex = selection
        mData.clear()
        mData.addAll(it)
        mAdapter.notifyDataSetChanged()
        return this
    }


    fun show(function : ((Review) ->Unit)?) {
        // Tapping a review closes the dialog before the callback runs, and a null function still
        // closes it.
        mAdapter.onItemClickListener = {
            dismiss()
            function?.invoke(it)
        }
        super.show()
        findViewById<Banner<*, *>>(R.id.mBanner).start()
        // The page jump waits 100 ms on the calling thread's looper, and its target is selectIndex
        // plus one, so a selection of 2 moves the banner to item 3.
        Handler().postDelayed({
            findViewById<Banner<*, *>>(R.id.mBanner).currentItem = selectIndex + 1
        }, 100)
    }

}
