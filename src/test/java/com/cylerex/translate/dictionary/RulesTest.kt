package com.cylerex.translate.dictionary

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.preference.PreferenceManager
import android.view.LayoutInflater
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cylerex.tengine.Trans
import com.cylerex.translate.HiTranslator
import com.cylerex.translate.dictionary.ui.banner.AdvertiseBanner
import com.cylerex.translate.dictionary.ui.clipboard.TapTranslateDialogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class RulesTest : AppTest() {

    private fun <T> LiveData<T>.await(what: String): T {
        var value: T? = null
        observeForever { value = it }
        waitUntil(what) { value != null }
        return value!!
    }

    @Test
    fun translationResultsCarryTheirSourceAndErrors() {
        val viewModel = startMain().languageViewModel()
        viewModel.sourceLiveData.value = "xx"
        val first = viewModel.translate("gracias amigo").await("a translation")
        assertEquals(0, first.result!!.code)
        assertEquals("thanks friend", first.result!!.translation)
        assertEquals("server", first.result!!.source)
        val again = viewModel.translate("gracias amigo").await("a cached translation")
        assertEquals("store", again.result!!.source)

        viewModel.targetLiveData.value = "xx"
        assertEquals(4, viewModel.translate("gracias").await("a refused target").result!!.code)
    }

    @Test
    fun translatorReportsWhatTheServerRefusesOrWhenItIsDown() {
        startTranslationServer()
        val builder = HiTranslator.Builder().setSourceLanguage("auto").setTargetLanguage("fr").setText("water")
        val refused = builder.build().execute()
        assertFalse(refused.isSuccess)
        assertEquals("missing key or secret", refused.valueMessage)

        val result = withServerDown {
            val trans = Trans("auto", "fr", "house")
            app.helper.translateAsLiveData(RuntimeEnvironment.getApplication(), trans).await("a failure")
        }
        assertFalse(result.isSuccess)
    }

    @Test
    fun clipboardBroadcastsOnlyCopiesFromOtherAppsWhileItIsOn() {
        val app = RuntimeEnvironment.getApplication()
        val copies = ArrayList<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                copies.add(intent.getStringExtra("EXTRA_COPY_TEXT"))
            }
        }, IntentFilter("ACTION_BROADCAST_COPY"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "off"))
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tap_enabled", true).commit()
        clipboard.setPrimaryClip(ClipData.newPlainText(app.packageName + "_dictionary", "in app"))
        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "on"))
        idle()
        assertEquals(listOf("on"), copies)
    }

    @Test
    fun dialogNeedsTheOverlayPermissionAndBannerOpensItsLink() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(TapTranslateDialogManager(app, "hola", "auto", "en", "module_clipboard").show())

        val banner = LayoutInflater.from(app).inflate(R.layout.header, null)
            .findViewById<AdvertiseBanner>(R.id.banner_hi_translate)
        banner.bind { targetUrl = "https://example.org/app"; title = "Title" }
        banner.onClick(banner)
        assertEquals(Uri.parse("https://example.org/app"), shadowOf(app).nextStartedActivity.data)
    }
}
