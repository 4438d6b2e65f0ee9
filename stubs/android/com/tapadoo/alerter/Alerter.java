/*
 * Stand-in for Alerter (com.tapadoo.alerter), which no registry here serves: only the members the
 * app calls. A banner over the top of the activity, its title on the given colour, gone after its
 * duration; a new banner replaces the one still showing.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Alerter {
    private static final String TAG = "alerter";

    private final Activity activity;
    private CharSequence title;
    private long duration = 3000;
    private int backgroundColorRes = android.R.color.holo_blue_dark;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        this.duration = milliseconds;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /**
     * Unlike Alerter, where show() returns the Alert and the banner slides in with an icon, this
     * show() returns nothing and adds a plain TextView with no animation.
     */
    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView old = decor.findViewWithTag(TAG);
        if (old != null) {
            decor.removeView(old);
        }
        final TextView banner = new TextView(activity);
        banner.setTag(TAG);
        banner.setText(title);
        banner.setTextColor(Color.WHITE);
        banner.setTextSize(16);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding * 2, padding, padding);
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        }, duration);
    }
}
