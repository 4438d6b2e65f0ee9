package com.zallaro.app.intro

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/** The intro's pager (R.id.pager). */
class MyViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
