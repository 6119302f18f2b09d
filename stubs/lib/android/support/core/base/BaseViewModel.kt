// Stand-in for the unserved android.support.core library: a view model that receives the errors
// of the work that map runs for it.
package android.support.core.base

import android.support.core.event.SingleLiveEvent
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val error = SingleLiveEvent<Throwable>()
}
