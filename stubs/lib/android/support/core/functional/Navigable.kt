// Stand-in for the unserved android.support.core library: something that can open a destination
// through the activity hosting it (a Fragment implements it as it stands).
package android.support.core.functional

import androidx.fragment.app.FragmentActivity

interface Navigable {
    fun getActivity(): FragmentActivity?
}
