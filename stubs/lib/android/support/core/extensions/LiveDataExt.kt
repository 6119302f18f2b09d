// Stand-in for the unserved android.support.core library: LiveData helpers.
package android.support.core.extensions

import android.support.core.base.BaseViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.Executors

private val worker = Executors.newCachedThreadPool()

/**
 * Runs [function] off the main thread for each value of this trigger and posts its result. While
 * it runs, [loading] holds true; a thrown error goes to the view model's error instead.
 */
fun <T, R> LiveData<T>.map(viewModel: BaseViewModel, loading: MutableLiveData<Boolean>? = null,
                           function: (T?) -> R?): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { value ->
        loading?.value = true
        worker.execute {
            try {
                result.postValue(function(value))
            } catch (e: Throwable) {
                viewModel.error.postValue(e)
            } finally {
                loading?.postValue(false)
            }
        }
    }
    return result
}

fun <T> LiveData<T>.observe(owner: LifecycleOwner, function: (T?) -> Unit) =
    observe(owner, Observer { function(it) })

@JvmName("observeLiveData")
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, function: (T?) -> Unit) =
    liveData.observe(owner, function)

fun <T> MutableLiveData<T>.call() {
    value = null
}
