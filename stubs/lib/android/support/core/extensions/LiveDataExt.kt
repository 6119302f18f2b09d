// Stand-in for the unserved android.support.core library: LiveData helpers.
package android.support.core.extensions

import android.os.Handler
import android.os.Looper
import android.support.core.base.BaseViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.Executors

private val worker = Executors.newCachedThreadPool()

/**
 * Runs [function] off the main thread for each value of this trigger and delivers its result on
 * the main thread. While it runs, [loading] holds true; a thrown error goes to the view model's
 * error instead. A newer value supersedes the work still running for an older one: only the
 * latest value's result (or error) is delivered.
 */
fun <T, R> LiveData<T>.map(viewModel: BaseViewModel, loading: MutableLiveData<Boolean>? = null,
                           function: (T?) -> R?): LiveData<R> {
    val result = MediatorLiveData<R>()
    var latest = 0
    result.addSource(this) { value ->
        val run = ++latest
        loading?.value = true
        worker.execute {
            val outcome = try {
                Result.success(function(value))
            } catch (e: Throwable) {
                Result.failure(e)
            }
            Handler(Looper.getMainLooper()).post {
                if (run != latest) return@post
                outcome.onSuccess { result.value = it }.onFailure { viewModel.error.value = it }
                loading?.value = false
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
