/*
 * Starts Flurry analytics once per process, keeping the first context it receives, then registers
 * this object for remote config callbacks, requests a config fetch and logs an init event. The
 * config callbacks have empty bodies, so fetch outcomes are ignored.
 */
package app.analytics

import android.content.Context
import android.util.Log
import app.helper.logEvent
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig
import com.flurry.android.FlurryConfigListener

internal object AnalyticsInitializer : FlurryConfigListener{

    lateinit var mContext:Context

    fun initialize(application: Context){

        // The stored context also serves as the run-once flag, so later calls return before Flurry
        // is touched again.
        if(::mContext.isInitialized){
            return
        }

        mContext = application

        FlurryAgent.Builder()
            .withCaptureUncaughtExceptions(true)
            .withIncludeBackgroundSessionsInMetrics(true)
            .withLogLevel(Log.VERBOSE)
            .withLogEnabled(false)
            .build(application,"YOUR_FLURRY_API_KEY")

        val config = FlurryConfig.getInstance()
        config.registerListener(this)
        config.fetchConfig()

        mContext.logEvent("Sdk_init")
    }

    override fun onFetchSuccess() {
    }

    override fun onFetchError(isRetrying: Boolean) {
    }

    override fun onFetchNoChange() {
    }

    override fun onActivateComplete(isCache: Boolean) {
    }

}
