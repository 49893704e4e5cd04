/*
 * Robolectric tests that show each promotion view as an activity's content, press its close
 * controls through Host, and check when the requirement listener reports the close. Before each
 * test the activity is handed to Configuration. A press that is released outside a control must
 * never close the view. The fullscreen close is reported after a delay, and the banner's force
 * control stores an auto-off key in PromotionDialog's preferences.
 */
package com.daldavel.module.hivepromotion.impl.promotion

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.daldavel.module.hivepromotion.impl.promotion.PromotionNetwork.ResponseInit.WebviewInfo
import com.galvivo.example.Host
import com.galvivo.v1.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each promotion view shown in an activity, then its buttons pressed. */
@RunWith(RobolectricTestRunner::class)
class PromotionViewTest {
    private lateinit var activity: Activity
    /**
     * Holds every view the listener reports, in order, so a test can check that a close happened
     * and that it happened once.
     */
    private val closed = ArrayList<PromotionView>()
    private val listener = PromotionView.PromotionViewRequirementListener { closed.add(it) }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Configuration.setActivity(activity)
    }

    /**
     * Sets the view as the content, then idles Host for 10 ms so the view is laid out before the
     * test reads sizes or the loaded URL.
     */
    private fun <T : View> show(view: T): T {
        activity.setContentView(view)
        Host.idleFor(10)
        return view
    }

    /**
     * Finds a child by the name of its id resource; the !! fails the test at once when the name is
     * unknown or not in this view.
     */
    private fun View.find(name: String): View = findViewById<View>(resources.getIdentifier(name, "id", context.packageName))!!

    @Test
    fun fullscreenLoadsItsUrlAndClosesOnARelease() {
        val view = show(PromotionViewFullscreen(activity, "https://promotion.standin/news", listener))
        val webView = view.find("promotion_view_full_webview") as WebView
        assertEquals("https://promotion.standin/news", shadowOf(webView).lastLoadedUrl)

        val close = view.find("iv_promotion_view_full_close_button")
        // The close button must have been laid out with a width before it is pressed.
        assertTrue(close.width > 0)
        Host.press(close, outside = true)
        Host.idleFor(500)
        assertTrue(closed.isEmpty())

        // A press inside the button, with the view as root, closes it only after a delay: nothing
        // after 50 ms of idling, and the view reported exactly once by 110 ms.
        Host.press(close, root = view)
        Host.idleFor(50)
        assertTrue(closed.isEmpty())
        Host.idleFor(60)
        assertEquals(listOf<PromotionView>(view), closed)
    }

    @Test
    fun bannerForceRemembersTheAutoOffAndClosesOnce() {
        // The info's two values reappear in the preference key that is checked below,
        // offauto_banner_p7.
        val view = show(PromotionViewBanner(activity, WebviewInfo("banner", "p7"), "https://promotion.standin/banner", listener))
        assertEquals("Don't show again today", (view.find("promotion_view_banner_force_textview") as android.widget.TextView).text)
        Host.press(view.find("promotion_view_banner_force_layout"), outside = true)
        Host.idleFor(500)
        assertTrue(closed.isEmpty())

        // Pressing the force control and then close reports the view once and stores the key; the
        // 400 ms of idling covers the close's delay.
        Host.press(view.find("promotion_view_banner_force_layout"))
        Host.press(view.find("promotion_view_banner_close_btn"))
        Host.idleFor(400)
        assertEquals(listOf<PromotionView>(view), closed)
        val prefs = activity.getSharedPreferences(PromotionDialog.PREFERENCES, Context.MODE_PRIVATE)
        assertTrue(prefs.contains("offauto_banner_p7"))
    }

    @Test
    fun bannerCloseButtonClosesWithoutAutoOff() {
        // Pressing the close button alone still closes the banner, but no offauto_banner_p8 key is
        // stored.
        val view = show(PromotionViewBanner(activity, WebviewInfo("banner", "p8"), "https://promotion.standin/banner", listener))
        Host.press(view.find("promotion_view_banner_close_btn"), root = view)
        Host.idleFor(400)
        assertEquals(listOf<PromotionView>(view), closed)
        assertTrue(!activity.getSharedPreferences(PromotionDialog.PREFERENCES, Context.MODE_PRIVATE).contains("offauto_banner_p8"))
    }
}
