/*
 * Two paged ranking loads: setting a trigger makes its paired LiveData carry a LoadMoreResponse
 * page from RankRepository, and both go through refreshLoading.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.RankRepository

/** A category's ranking: the first page, then (page, category, skin type) for the next ones. */
class RankViewModel(rankRepository: RankRepository) : AppViewModel() {
    val rankingAllList = SingleLiveEvent<Pair<String, Int>>()
    /**
     * The pair is passed whole; because of !!, a null trigger value throws inside the load instead
     * of being skipped.
     */
    val rankingAllListSuccess: LiveData<LoadMoreResponse<Rank>> = rankingAllList.map(this, refreshLoading) { rankRepository.rankingAllList(it!!) }

    val skinRankingList = SingleLiveEvent<Triple<Int, String, Int>>()
    /**
     * The Triple is forwarded unchanged to skinRankingList, so its element order must match what
     * that method reads.
     */
    val skinRankingListSuccess: LiveData<LoadMoreResponse<Rank>> = skinRankingList.map(this, refreshLoading) { rankRepository.skinRankingList(it!!) }
}
