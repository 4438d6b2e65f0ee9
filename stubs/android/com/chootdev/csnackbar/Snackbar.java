/*
 * Stand-in for CSnackbar (com.chootdev.csnackbar), which no registry here serves: only the members
 * the app calls. One message bar at the bottom of the activity, in the colour given, for its
 * duration; the calls set it up in turn and show() puts it on screen.
 */
package com.chootdev.csnackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    private static Activity activity;
    private static int color = Color.DKGRAY;
    private static String message;
    private static Duration duration = Duration.LONG;

    private Snackbar() {
    }

    /** The bar goes over the activity's window; parent may be null. */
    public static void with(Context context, ViewGroup parent) {
        activity = (Activity) context;
    }

    public static void type(Type type, int customColor) {
        color = customColor;
    }

    public static void message(String text) {
        message = text;
    }

    public static void duration(Duration length) {
        duration = length;
    }

    public static void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView bar = new TextView(activity);
        bar.setText(message);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(color);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(bar);
            }
        }, duration.milliseconds);
    }
}
