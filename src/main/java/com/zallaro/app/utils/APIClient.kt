package com.zallaro.app.utils

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit instance for the backend, built on first use.
 */
object APIClient {
    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .baseUrl("https://app.example/v2/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    // The callbacks touch views: they run on the main thread.
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
        }
        return retrofit!!
    }
}
