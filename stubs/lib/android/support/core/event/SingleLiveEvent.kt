// Stand-in for the unserved android.support.core library: a LiveData whose value reaches the
// observers once, so a trigger is not run again when an observer comes back.
package android.support.core.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

open class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    // Observers are registered wrapped; removing the caller's observer removes its wrapper.
    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        wrappers.values.remove(wrapper)
        super.removeObserver(wrapper)
    }

    private fun wrap(observer: Observer<in T>) =
        wrappers.getOrPut(observer) { Observer { if (pending.compareAndSet(true, false)) observer.onChanged(it) } }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
