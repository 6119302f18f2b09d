package com.app.youzhuang.app

import android.graphics.Color
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.Banner
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.product.ProductDetailsFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.AppActionBar
import java.lang.reflect.ParameterizedType

/**
 * A screen of the host activity: inflates its @LayoutId once and keeps that view while it is on
 * the back stack, so initView, observeData, setListener and loadData run once; each time it shows
 * again it sets up the host's bars from its annotations and its own right image, and runs
 * onFragmentResumed. The bar holds that image from the first setup on, so what the screen sets
 * there is its own.
 */
abstract class AppFragment<VM : AppViewModel> : Fragment(), Navigable {
    private var root: View? = null
    /** What this screen sets on the bar's right image, shown again whenever it comes back. */
    private val rightImage = AppActionBar.RightImage()

    val app: App get() = requireActivity().application as App
    val appActivity: AppCompatActivity get() = requireActivity() as AppCompatActivity
    val appCache: AppCache get() = app.appCache
    val appEvent: AppEvent get() = app.appEvent

    @Suppress("UNCHECKED_CAST")
    val viewModel: VM by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        ViewModelProvider(this, app.viewModelFactory).get(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        root ?: inflater.inflate(javaClass.getAnnotation(LayoutId::class.java)!!.value, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (root != null) return
        root = view
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).rightImage = rightImage
        initView()
        observeData()
        setListener()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        val options = javaClass.getAnnotation(ActionBarOptions::class.java)
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).run {
            visibility = if (options?.visible != false) View.VISIBLE else View.GONE
            setTitle(if (options != null && options.title != 0) getString(options.title) else "")
            showBack(options?.back == true)
            showHome(options?.visibleHome == true) {
                parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            setBackgroundColor(Color.parseColor(options?.backgroundColor?.ifEmpty { null } ?: "#FFFFFF"))
            rightImage = this@AppFragment.rightImage
        }
        val bottomBar = javaClass.getAnnotation(MainBottomBarOption::class.java)
        appActivity.findViewById<View>(R.id.bottomBar).visibility =
            if (bottomBar?.visible != false) View.VISIBLE else View.GONE
        onFragmentResumed()
    }

    open fun initView() {}

    open fun observeData() {
        viewModel.error.observe(this) { Toast.makeText(context, it?.message, Toast.LENGTH_SHORT).show() }
    }

    open fun setListener() {}

    open fun loadData() {}

    open fun onFragmentResumed() {}

    /** Opens what a banner points at: type 1 its link (with [flag]), 2 a product, 3 a community post. */
    fun bannerAction(banner: Banner, flag: Boolean) {
        when (banner.type) {
            1 -> WebviewFragment.show(this, Triple(banner.title ?: "", banner.link ?: "", flag))
            2 -> ProductDetailsFragment.show(this, banner.target_id)
            3 -> CommunityDetailFragment.show(this, banner.target_id)
        }
    }
}
