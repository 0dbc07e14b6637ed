/*
 * Robolectric tests of the companion-app entry, the analytics event path, link channels and night
 * mode. ShadowFlurryAgent replaces the SDK's two logEvent calls and records each event name with
 * its parameters. Its resetter clears the list between tests, so each test sees only its own
 * events.
 */
package com.cylerex.translate.dictionary

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import app.analytics.AnalyticsInitializer
import app.helper.logEvent
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/** Records the events that reach the analytics SDK. */
@Implements(FlurryAgent::class)
class ShadowFlurryAgent {
    companion object {
        /**
         * null params stands for the single-argument overload, matching how logEvent in
         * ContextUtils chooses between the two.
         */
        val events = ArrayList<Pair<String, Map<String, String>?>>()

        @JvmStatic
        @Implementation
        fun logEvent(eventId: String): FlurryEventRecordStatus {
            events.add(eventId to null)
            return FlurryEventRecordStatus.kFlurryEventRecorded
        }

        @JvmStatic
        @Implementation
        fun logEvent(eventId: String, params: Map<String, String>): FlurryEventRecordStatus {
            events.add(eventId to params)
            return FlurryEventRecordStatus.kFlurryEventRecorded
        }

        @JvmStatic
        @Resetter
        fun reset() = events.clear()
    }
}

@Config(shadows = [ShadowFlurryAgent::class])
class CompanionTest : AppTest() {

    private fun events() = ShadowFlurryAgent.events.map { it.first }

    /**
     * Reads a private static field by reflection and takes a non-null value as proof that
     * initialisation ran.
     */
    private fun analyticsStarted() = AnalyticsInitializer::class.java.getDeclaredField("mContext")
        .apply { isAccessible = true }.get(null) != null

    @Test
    fun companionGuideLaunchesTheCompanionAppElseItsMarketPage() {
        val activity = startMain()
        val market = registerMarketPage(activity)
        activity.click(R.id.item_hi_translate)
        activity.click(R.id.lottie_setup)
        // With no companion installed, the tap must fall back to the market page and log the store
        // event.
        assertEquals(market.data, shadowOf(activity).nextStartedActivity.data)
        assertTrue(events().contains("Hi_translate_click_enter_gp"))

        // Registering a launcher activity lets getLaunchIntentForPackage find the package, so the
        // same tap now launches it with the key as a query parameter.
        val companion = ComponentName("com.cylerex.translate", "com.cylerex.translate.Launcher")
        val packageManager = shadowOf(activity.packageManager)
        packageManager.addActivityIfNotPresent(companion)
        packageManager.addIntentFilterForActivity(companion, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
        activity.click(R.id.lottie_setup)
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals("com.cylerex.translate", launched.component!!.packageName)
        assertEquals("YOUR_LAUNCH_KEY", launched.data!!.getQueryParameter("key"))
        assertTrue(events().contains("Hi_translate_click_enter_ht"))
    }

    @Test
    fun eventsReachTheAnalyticsSdkWhichRemoteConfigLeavesOffAtStart() {
        val activity = startApp().get()
        // Starting the app alone must not initialise analytics; the first btn_get click must, and
        // it must record Main_on_create with its parameters.
        assertFalse(analyticsStarted())
        activity.click(R.id.btn_get)
        assertTrue(analyticsStarted())
        assertTrue(ShadowFlurryAgent.events.contains(
            "Main_on_create" to mapOf("old_customers" to "false", "setupMainCount" to "1")))
        // Calls the Java-facing twin and checks that its map arrives unchanged as the last
        // recorded event.
        logEvent(activity, "event_test", mapOf("k" to "v"))
        assertEquals("event_test" to mapOf("k" to "v"), ShadowFlurryAgent.events.last())
    }

    @Test
    fun linkChannelIsLoggedAndNightModeSetsTheStatusBar() {
        // A link without a channel parameter logs nothing; with channel=x the event carries
        // channel to x.
        startApp(Intent(Intent.ACTION_VIEW, Uri.parse("dictionary://open")))
        assertFalse(events().contains("event_uri_channel"))
        val controller = startApp(Intent(Intent.ACTION_VIEW, Uri.parse("dictionary://open?channel=x")))
        assertTrue(ShadowFlurryAgent.events.contains("event_uri_channel" to mapOf("channel" to "x")))

        val activity = controller.get()
        val night = Configuration(activity.resources.configuration)
        night.uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
        // Night mode must leave only the fullscreen layout flag, and switching back to day must
        // add the light-status-bar flag again.
        controller.configurationChange(night)
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, activity.window.decorView.systemUiVisibility)
        val day = Configuration(night).apply { uiMode = Configuration.UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL }
        controller.configurationChange(day)
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
            activity.window.decorView.systemUiVisibility)
    }
}
