package com.app.youzhuang.app

import android.support.core.event.SingleLiveEvent
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.Rank

/** Events that one screen raises for the others. */
class AppEvent {
    /** 1 after a review was reported. */
    val reportSuccess = SingleLiveEvent<Int>()
    /** A community post whose like changed on its detail screen. */
    val recommendedDetailLike = SingleLiveEvent<Community>()
    /** Asks the product screen to scroll to its ingredient analysis. */
    val productDetailsScrollBottom = SingleLiveEvent<Void>()
    val rankProductLike = SingleLiveEvent<Rank>()
    val collectionProductRemove = SingleLiveEvent<DProduct>()
    /** (product id, true when a review was added, false when one was removed). */
    val productCommentSuccess = SingleLiveEvent<Pair<Int, Boolean>>()
    val productCommentLike = SingleLiveEvent<Void>()
    val productCommentUpdate = SingleLiveEvent<Void>()
}
