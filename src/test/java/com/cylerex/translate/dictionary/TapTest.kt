package com.cylerex.translate.dictionary

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.clipboard.TapOverlay
import app.speech.SpeechHelper
import com.cylerex.translate.dictionary.ui.clipboard.TapTranslateDialogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTextToSpeech
import java.net.ServerSocket
import java.util.Locale

class TapTest : AppTest() {

    @Test
    fun settingsTurnCopyToTranslateOnAndChooseItsLanguage() {
        val activity = startMain()
        val item = activity.findViewById<View>(R.id.item_copy_translate)
        assertFalse(item.isShown)
        item.performClick()
        idle()

        activity.click(R.id.switch_tap)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_tap_enabled", false))
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)

        waitUntil("the saved language") { activity.text(R.id.tv_language_summary) == "English" }
        activity.click(R.id.layout_language)
        pickInDialog("French")
        assertEquals("French", activity.text(R.id.tv_language_summary))
        val preferences = activity.getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
        assertEquals("fr", preferences.getString("key_text_language_tag", null))
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Asks for the translate dialog as the bubble does. */
    private fun showTranslateDialog(context: Context, text: String) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent("ACTION_SHOW_TRANSLATE_DIALOG").putExtra("EXTRA_TRANSLATE_TEXT", text)
                .putExtra("module_type", "module_clipboard"))
        idle()
    }

    @Test
    fun copiedTextShowsTheBubbleThenTheTranslateDialog() {
        val app = RuntimeEnvironment.getApplication()
        startTranslationServer()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tap_enabled", true).commit()
        ShadowSettings.setCanDrawOverlays(true)
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("mail", "bonjour monde"))
        idle()
        val bubble = TapOverlay.getBinding().root
        assertTrue(bubble.isAttachedToWindow)

        bubble.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("bonjour monde", dialog.text(R.id.tv_text))
        assertEquals("English", dialog.text(R.id.tv_target_lang))
        waitUntil("the translation") { dialog.text(R.id.tv_translation) == "hello world" }

        dialog.findViewById<View>(R.id.ib_copy).performClick()
        assertEquals("hello world", clipboard.primaryClip!!.getItemAt(0).text)
        idle(400)
        dialog.findViewById<View>(R.id.ib_speak).performClick()
        assertEquals("hello world", shadowOf(SpeechHelper.tts).lastSpokenText)

        dialog.findViewById<View>(R.id.tv_target_lang).performClick()
        idle()
        pickInDialog("German")
        assertEquals("German", dialog.text(R.id.tv_target_lang))
        waitUntil("the German translation") { dialog.text(R.id.tv_translation) == "hallo welt" }

        dialog.findViewById<View>(R.id.ib_close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bannerShowsItsTextAndOpensTheMarketPage() {
        val app = RuntimeEnvironment.getApplication()
        startTranslationServer()
        ShadowSettings.setCanDrawOverlays(true)
        val market = registerMarketPage(app)
        showTranslateDialog(app, "hola")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Companion translator", dialog.text(R.id.tv_title))
        assertEquals("Translate chats in your messaging apps", dialog.text(R.id.tv_summary))

        dialog.findViewById<View>(R.id.banner_hi_translate).performClick()
        assertEquals(market.data, shadowOf(app).nextStartedActivity.data)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anAnswerForTheLanguageLeftBehindDoesNotOverwriteTheNewOne() {
        val app = RuntimeEnvironment.getApplication()
        startTranslationServer()
        ShadowSettings.setCanDrawOverlays(true)
        val dialog = ServerSocket(0).use { slow ->
            slow.soTimeout = 10000
            // The English request waits on this connection, unanswered.
            val pending = withServerAt("http://127.0.0.1:" + slow.localPort) {
                showTranslateDialog(app, "bonjour monde")
                slow.accept()
            }
            pending.use {
                val dialog = ShadowDialog.getLatestDialog()
                dialog.findViewById<View>(R.id.tv_target_lang).performClick()
                idle()
                pickInDialog("German")
                waitUntil("the German translation") { dialog.text(R.id.tv_translation) == "hallo welt" }
                dialog
            }
        }
        // The English request has now failed; its answer must not replace the German one.
        repeat(20) { idle(); Thread.sleep(20) }
        assertEquals("hallo welt", dialog.text(R.id.tv_translation))
    }

    @Test
    fun withNoSavedLanguageTheDialogTranslatesIntoTheLanguageItShows() {
        startTranslationServer()
        ShadowSettings.setCanDrawOverlays(true)
        TapTranslateDialogManager(RuntimeEnvironment.getApplication(), "hello", "auto", "fr", "module_clipboard").show()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("French", dialog.text(R.id.tv_target_lang))
        waitUntil("the French translation") { dialog.text(R.id.tv_translation) == "bonjour" }
    }
}
