/*
 * What the phone (Robolectric here) has before the app starts: a device id, and HTTP through OkHttp
 * as Android's HttpURLConnection is, so that Fuel gets the body of a 401 answer to a POST (the JDK's
 * HttpURLConnection drops it).
 */
package com.zallaro.stub

import android.content.Context
import android.provider.Settings
import com.facebook.FacebookSdk
import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.DefaultBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody

object Phone {
    private val http = OkHttpClient()

    private object OkHttpFuelClient : Client {
        override fun executeRequest(request: Request): Response {
            val type = request[Headers.CONTENT_TYPE].lastOrNull()
            val body = if (request.method == Method.GET) null
                       else RequestBody.create(type?.let { MediaType.parse(it) }, request.body.toByteArray())
            val call = okhttp3.Request.Builder().url(request.url).method(request.method.value, body)
            request.headers.forEach { (key, values) -> values.forEach { call.addHeader(key, it) } }
            http.newCall(call.build()).execute().use { answer ->
                val bytes = answer.body()!!.bytes()
                return Response(request.url, answer.code(), answer.message(), Headers.from(answer.headers().toMultimap()),
                        bytes.size.toLong(), DefaultBody.from({ bytes.inputStream() }, { bytes.size.toLong() }))
            }
        }
    }

    fun prepare(context: Context) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        FuelManager.instance.client = OkHttpFuelClient
        // One app process per start: the Facebook SDK keeps the application of this one.
        FacebookSdk::class.java.getDeclaredField("applicationContext").apply { isAccessible = true }.set(null, context)
        Backend.start()
    }
}
