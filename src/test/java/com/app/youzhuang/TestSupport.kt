package com.app.youzhuang

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.app.youzhuang.app.App
import com.app.youzhuang.models.User
import com.app.youzhuang.views.activity.MainActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Starts a fresh stand-in server (seed data) for each test and points the app at it before its
 * first request: `@get:Rule val api = ApiRule()`, then `api.app`, `api.login(1)`.
 */
class ApiRule : ExternalResource() {
    val server = StubServer()
    val app: App get() = RuntimeEnvironment.getApplication() as App

    override fun before() {
        server.start()
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString("api_base_url", server.baseUrl).commit()
    }

    override fun after() = server.stop()

    /** Signs in seed member [id] (1…4; 4 has no bound phone), so its own reviews show as such. */
    fun login(id: Int) {
        app.appCache.user = server.store.member(id)!!.let { User(id, it.username, it.nick, it.token) }
    }
}

/**
 * Observes this LiveData (so a `map` result runs its work), runs [trigger], then idles the main
 * looper until a value is posted (10 s at most) and gives it.
 */
fun <T> LiveData<T>.await(trigger: () -> Unit): T? {
    var got = false
    var value: T? = null
    val observer = Observer<T> { got = true; value = it }
    observeForever(observer)
    trigger()
    val end = System.currentTimeMillis() + 10_000
    while (!got && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    removeObserver(observer)
    check(got) { "no value posted" }
    return value
}

/** Idles the main looper until [condition] holds (10 s at most), letting server replies arrive. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Opens the app as the launcher does, on product [productId], once its name shows. */
fun ApiRule.launch(productId: Int = 1): MainActivity {
    val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_PRODUCT_ID, productId)
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    waitFor { activity.findViewById<TextView>(R.id.tvProductName)?.text?.isNotEmpty() == true }
    return activity
}

/** The screen the host shows now. */
val MainActivity.screen: Fragment get() = supportFragmentManager.findFragmentById(R.id.container)!!
