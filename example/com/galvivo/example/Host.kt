/*
 * The host's part, as a game does it, under Robolectric: androidx.startup starts the SDK's module
 * initializers, an activity is shown, and the main looper runs the SDK's answers.
 */
package com.galvivo.example

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Host {
    fun start(vararg initializers: Class<out Initializer<*>>): Activity {
        val app = RuntimeEnvironment.getApplication()
        // One AppInitializer a process; Robolectric gives each test a new application.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        @Suppress("UNCHECKED_CAST")
        initializers.forEach { AppInitializer.getInstance(app).initializeComponent(it as Class<Initializer<Any>>) }
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs the main looper until get() gives a value, for at most ten seconds. */
    fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer in time")
    }

    /** Lets the main looper's clock run on, delivering what was posted for that time. */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Clicks the button of a shown dialog that bears [text]. */
    fun press(dialog: Dialog, text: String) {
        val found = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        found.filterIsInstance<Button>().first { it.text == text }.performClick()
    }

    /**
     * A press at the middle of the view, released inside it or, with [outside], beside it. With a
     * [root], the press reaches the view through the root, as a finger's does.
     */
    fun press(view: View, outside: Boolean = false, root: View = view) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        val x = at[0] - rootAt[0] + view.width / 2f
        val y = at[1] - rootAt[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, if (outside) x + view.width else x, y, 0))
    }
}
