package com.zallaro.app.intro

import android.content.Context

/**
 * Remembers whether the intro has been left once; true until it is set false.
 */
class PrefManager(context: Context) {
    private val pref = context.getSharedPreferences("intro_slider", Context.MODE_PRIVATE)

    var isFirstTimeLaunch: Boolean
        get() = pref.getBoolean("IsFirstTimeLaunch", true)
        set(value) = pref.edit().putBoolean("IsFirstTimeLaunch", value).apply()
}
