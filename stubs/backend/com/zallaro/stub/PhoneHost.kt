/*
 * The start command's host: Robolectric stands in for the phone. It starts the backend stand-in,
 * launches the manifest's launcher activity, lets the splash run out, walks the intro with its
 * get-started button until the login screen shows, and prints each screen reached with its texts,
 * saving a PNG of each under target/screens/.
 */
package com.zallaro.stub

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneHost {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        Phone.prepare(app)
        var activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        for (step in 1..20) {
            settle(1500)
            println("== ${activity.javaClass.simpleName}: ${texts(activity.window.decorView)}")
            save(activity, "$step-${activity.javaClass.simpleName}")
            if (activity.javaClass.simpleName == "LoginActivity") return
            val getStarted = activity.findViewById<View>(app.resources.getIdentifier("getstarted", "id", app.packageName))
            if (getStarted != null && getStarted.isShown) getStarted.performClick() else settle(2000)
            shadowOf(activity).nextStartedActivity?.let { activity = open(it) }
        }
        throw AssertionError("the login screen was not reached")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun settle(milliseconds: Long) {
        val end = System.currentTimeMillis() + milliseconds
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("stubs.dir"), "../target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.canonicalPath}")
    }
}
