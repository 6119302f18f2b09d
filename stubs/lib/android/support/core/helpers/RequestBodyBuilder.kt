// Stand-in for the unserved android.support.core library: builds a form request body.
package android.support.core.helpers

import okhttp3.FormBody
import okhttp3.RequestBody

class RequestBodyBuilder {
    private val form = FormBody.Builder()

    fun put(key: String, value: String): RequestBodyBuilder = apply { form.add(key, value) }

    fun build(): RequestBody = form.build()
}
