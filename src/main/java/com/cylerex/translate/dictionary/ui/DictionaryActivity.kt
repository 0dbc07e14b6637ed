/*
 * Hosts the dictionary screen. On creation it starts a background count update, lays out content
 * under the status bar, makes night mode follow the system and logs any launch channel. Later
 * night-mode changes switch the status-bar icon contrast.
 */
package com.cylerex.translate.dictionary.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.dictionary.DictionaryCountUpdater
import app.helper.logEvent
import com.cylerex.translate.dictionary.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DictionaryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // GlobalScope is not tied to the activity, so the update keeps running after the activity
        // finishes; it is launched before super.onCreate.
        GlobalScope.launch(Dispatchers.IO) { DictionaryCountUpdater().updateCount() }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_dictionary)
        // 让布局延伸到状态栏下方
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        trackIntentChannel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The mask isolates the night bits; an undefined night mode matches neither branch and
        // leaves the flags unchanged.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                // Night mode is active, we're using dark theme
                // 设置状态栏字体颜色
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }

            Configuration.UI_MODE_NIGHT_NO -> {
                // Night mode is not active, we're using the light theme
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * For example, a launch URI ending in "?channel=abc" logs event_uri_channel with channel=abc;
     * a missing URI or parameter logs nothing.
     */
    fun trackIntentChannel(){
        val data = intent.data
        if(data != null){
            val channel = data.getQueryParameter("channel")
            if(channel != null){
                logEvent(this, "event_uri_channel", mapOf("channel" to channel))
            }
        }
    }
}
