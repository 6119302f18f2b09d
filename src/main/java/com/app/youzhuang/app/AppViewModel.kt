package com.app.youzhuang.app

import android.support.core.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

/** Base of the app's view models; refreshLoading is true while a list loads. */
open class AppViewModel : BaseViewModel() {
    val refreshLoading = MutableLiveData<Boolean>()
}
