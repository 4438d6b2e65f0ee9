package com.zallaro.app

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.facebook.FacebookSdk
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zallaro.stub.Phone
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        Phone.prepare(context)
        // The app initialises the Facebook SDK on its login screen, which every start passes.
        FacebookSdk.sdkInitialize(context)
        // Animations off, as on a phone under UI tests: Robolectric advances its clock with each
        // animation frame, so a running loader would otherwise age an alert away within one idle().
        ValueAnimator.setDurationScale(0f)
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** Runs the main looper until the condition holds (network answers come through it). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun advance(milliseconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))

    /** The texts of the TextViews shown in the activity's window, alerts and bars included. */
    fun shown(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return texts
    }

    fun waitForText(activity: Activity, text: String) = waitFor("\"$text\" on screen") { text in shown(activity) }

    /** Lays the list out on a phone-sized screen and gives the row at that position. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun prefs(name: String = "MyPref") = context.getSharedPreferences(name, 0)

    fun signIn(userId: String = "M1001") = prefs().edit().putString("user_id", userId).commit()
}
