/*
 * Builds, once per process, the cache, event hub, API client, repositories and view-model factory
 * that every screen reaches through the application object. The one cache goes to both the API
 * client and the rank repository, so a user stored there later shows up in their requests. The
 * client and repositories are lazy, so the preferences are read only when the client or a
 * repository is first needed.
 */
package com.app.youzhuang.app

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.youzhuang.R
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.repositories.RankRepository
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.viewmodels.RankViewModel

/**
 * Creates what the screens share. The API base URL is the setting "api_base_url" in the
 * "settings" preferences, or R.string.api_base_url when it is not set.
 */
class App : Application() {
    val appCache = AppCache()
    val appEvent = AppEvent()

    val apiService: ApiService by lazy {
        val settings = getSharedPreferences("settings", MODE_PRIVATE)
        ApiService.create(settings.getString("api_base_url", null) ?: getString(R.string.api_base_url), appCache)
    }

    val rankRepository by lazy { RankRepository(appCache, apiService, this) }
    val communityRepository by lazy { CommunityRepository(apiService) }
    val productRepository by lazy { ProductRepository(apiService) }

    val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            ArticleViewModel::class.java -> ArticleViewModel(communityRepository)
            RankViewModel::class.java -> RankViewModel(rankRepository)
            // Any class other than these three is built through its no-argument constructor by
            // reflection, so a view model with constructor parameters has to get its own branch
            // here.
            ProductViewModel::class.java -> ProductViewModel(productRepository, rankRepository)
            else -> modelClass.newInstance()
        } as T
    }
}
