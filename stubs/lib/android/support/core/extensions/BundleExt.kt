// Stand-in for the unserved android.support.core library: one value per argument bundle, kept
// under the class name of the value.
package android.support.core.extensions

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty

fun Any.toBundle(): Bundle = Bundle().also {
    val key = javaClass.name
    when (this) {
        is Int -> it.putInt(key, this)
        is String -> it.putString(key, this)
        is Parcelable -> it.putParcelable(key, this)
        else -> it.putSerializable(key, this as Serializable)
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> argument(): ReadOnlyProperty<Fragment, T> =
    ReadOnlyProperty { fragment, _ -> fragment.requireArguments().get(T::class.javaObjectType.name) as T }
