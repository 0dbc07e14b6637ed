/*
 * Wires up clipboard watching, the tap overlay's context, a local broadcast receiver, the
 * key-value store and a remote-config fetch, all from the constructor through Builder.build().
 * Local broadcasts then drive the UI: a translate action opens a translation dialog, and a copy
 * action shows the tap overlay and logs an event. Analytics starts only after the remote-config
 * fetch succeeds and its flag is true. Each build repeats every registration.
 */
package com.cylerex.translate.dictionary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsInitializer
import app.clipboard.ClipboardWatcher
import app.clipboard.TapOverlay
import app.helper.logEvent
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.cylerex.translate.dictionary.ui.clipboard.TapTranslateDialogManager
import com.cylerex.translate.kv.KeyValue

@Keep
class HiDictionary private constructor(application: Context): OnCompleteListener<Boolean> {

    /**
     * Intent action and extra keys that senders must use for the translate-dialog broadcast.
     */
    companion object{
        /** Intent Action ：显示翻译对话框 */
        const val ACTION_SHOW_TRANSLATE_DIALOG = "ACTION_SHOW_TRANSLATE_DIALOG"
        // 来源模块标识
        const val EXTRA_MODULE_TYPE = "module_type"
        /** ACTION_SHOW_TRANSLATE_DIALOG 的参数 Extra - 待翻译的文本 */
        const val EXTRA_TRANSLATE_TEXT = "EXTRA_TRANSLATE_TEXT"
    }

    /**
     * Kept so the receiver and the analytics setup can reach the context after construction.
     */
    private val application: Context = application

    init{
        initialize(application)
    }

    /**
     * TapOverlay gets its context before the receiver is registered, so a copy broadcast finds it
     * set; the remote-config fetch runs last and finishes asynchronously.
     */
    private fun initialize(application: Context){
        ClipboardWatcher(application)
        TapOverlay.mContext = application
        registerBroadcast(application)
        KeyValue.init(application)
        firebaseConfig(application)
    }

    private fun firebaseConfig(application: Context){
        FirebaseRemoteConfig.getInstance().apply {
            // This instance is the completion listener, so the result arrives in onComplete.
            fetchAndActivate().addOnCompleteListener(this@HiDictionary)
        }
    }

    private fun initFlurry(){
        AnalyticsInitializer.initialize(application)
    }

    /**
     * LocalBroadcastManager delivers only in-process broadcasts, so other apps cannot reach this
     * receiver.
     */
    private fun registerBroadcast(application: Context){
        val filter = IntentFilter(ACTION_SHOW_TRANSLATE_DIALOG)
        filter.addAction("ACTION_BROADCAST_COPY")
        ActionReceiver().also {
            LocalBroadcastManager.getInstance(application)
                .registerReceiver(it, filter)
        }
    }

    /**
     * A failed fetch leaves analytics off; getBoolean reads the value activated by this fetch.
     */
    override fun onComplete(task: Task<Boolean>) {
        if(task.isSuccessful){
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val flurryInit = remoteConfig.getBoolean("key_flurry_init_enabled")
            Log.i("LogEvent", "flurry_init_enabled=$flurryInit")
            if(flurryInit){
                initFlurry()
            }
        }
    }

    @Keep
    class Builder(private val context: Context) {
        fun build(): HiDictionary = HiDictionary(context)
    }

    /**
     * Inner so it can reach the outer application context.
     */
    inner class ActionReceiver: BroadcastReceiver(){
        private val hiDictionary = this@HiDictionary
        /**
         * Kept across broadcasts so a request that arrives while a dialog is showing is dropped.
         */
        private var dialogManager: TapTranslateDialogManager? = null

        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                ACTION_SHOW_TRANSLATE_DIALOG -> {
                    // Both extras are required; a broadcast missing either is ignored silently.
                    val translateText = intent.getStringExtra(EXTRA_TRANSLATE_TEXT) ?: return
                    val moduleType = intent.getStringExtra(EXTRA_MODULE_TYPE) ?: return
                    if (dialogManager?.isShow() == true) {
                        return
                    }
                    // Uses the application context rather than the receiver's context, with
                    // auto-detected source and English as the default target.
                    dialogManager = TapTranslateDialogManager(
                        context = hiDictionary.application.applicationContext,
                        text = translateText,
                        sourceLanguageTag = "auto",
                        defaultTargetLanguageTag = "en",
                        moduleType = moduleType
                    )
                    dialogManager?.show()
                }
                "ACTION_BROADCAST_COPY" -> {
                    TapOverlay.show()
                    logEvent(hiDictionary.application, "Clipboard_trigger_listener")
                }
            }
        }
    }
}
