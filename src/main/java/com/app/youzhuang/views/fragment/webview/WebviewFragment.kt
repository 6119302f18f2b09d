/*
 * Shows a web page in a WebView. show() bundles a (title, URL, flag) triple. initView loads the
 * URL, and each resume writes the title into the host's action bar.
 */
package com.app.youzhuang.views.fragment.webview

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.webkit.WebViewClient
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_webview.*

/** Shows a web page: (title for the bar, link, a flag the callers pass along). */
@LayoutId(R.layout.fragment_webview)
@ActionBarOptions(back = true, visible = true)
@MainBottomBarOption(visible = false)
class WebviewFragment : AppFragment<AppViewModel>() {
    // The third value is not read here.
    private val page: Triple<String, String, Boolean> by argument()

    override fun initView() {
        super.initView()
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(page.second)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Set on every resume because the bar belongs to the host and other screens change its
        // title.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setTitle(page.first)
    }

    companion object {
        fun show(nav: Navigable, page: Triple<String, String, Boolean>) = nav.navigate(R.id.webviewFragment, page.toBundle())
    }
}
