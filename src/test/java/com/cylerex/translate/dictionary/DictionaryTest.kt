package com.cylerex.translate.dictionary

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import app.speech.SpeechHelper
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

class DictionaryTest : AppTest() {

    private fun openDictionary(source: String = "auto", target: String = "en"): DictionaryActivity {
        val activity = startMain()
        activity.languageViewModel().apply {
            sourceLiveData.value = source
            targetLiveData.value = target
        }
        activity.click(R.id.view_dictionary_edit_area)
        return activity
    }

    private fun DictionaryActivity.translate(text: String) {
        findViewById<EditText>(R.id.et_text).setText(text)
        click(R.id.iv_translate)
        waitUntil("the translation") { !findViewById<View>(R.id.progress_bar).isShown }
    }

    private fun DictionaryActivity.shown(id: Int) = findViewById<View>(id).isShown

    @Test
    fun typedTextIsTranslated() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val activity = openDictionary()
        assertTrue(!activity.shown(R.id.iv_translate) && !activity.shown(R.id.ib_clear) && !activity.shown(R.id.iv_voice))
        activity.findViewById<EditText>(R.id.et_text).setText("Bonjour monde")
        assertTrue(activity.shown(R.id.iv_translate) && activity.shown(R.id.ib_clear))

        activity.translate("Bonjour monde")
        assertEquals("hello world", activity.text(R.id.tv_translation))
        assertTrue(activity.shown(R.id.ib_copy) && activity.shown(R.id.ib_speak))

        activity.click(R.id.iv_back)
        assertTrue(!activity.isFinishing && activity.shown(R.id.view_dictionary_edit_area))
    }

    @Test
    fun translationIsCopiedSpokenAndCleared() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val activity = openDictionary()
        activity.translate("merci ami")

        activity.click(R.id.ib_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("thanks friend", clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(activity.shownTexts().contains("Copied to clipboard"))

        activity.click(R.id.ib_speak)
        assertEquals("thanks friend", shadowOf(SpeechHelper.tts).lastSpokenText)

        activity.click(R.id.ib_clear)
        assertEquals("", activity.text(R.id.et_text))
        assertTrue(!activity.shown(R.id.tv_translation) && !activity.shown(R.id.ib_copy))
    }

    @Test
    fun swapTranslatesTheTranslationBackAndAPickTranslatesAgain() {
        val activity = openDictionary(source = "fr")
        activity.translate("chat et chien")
        assertEquals("cat et dog", activity.text(R.id.tv_translation))
        assertTrue(!activity.shown(R.id.ib_speak))

        activity.click(R.id.ib_change)
        waitUntil("the swapped translation") { activity.text(R.id.tv_translation) == "chat et chien" }
        assertEquals("cat et dog", activity.text(R.id.et_text))
        assertEquals("English", activity.text(R.id.tv_source_lang))

        activity.click(R.id.tv_target_lang)
        activity.pick("Chinese (China)")
        waitUntil("the translation into Chinese") { activity.text(R.id.tv_translation) == "\u732b et \u72d7" }
    }

    @Test
    fun serverNotAnsweringShowsTheErrorAndFreesTheButtons() {
        val activity = openDictionary()
        withServerDown { activity.translate("hola") }
        assertTrue(activity.shownTexts().contains("Translation failed, please try again"))
        assertTrue(!activity.shown(R.id.tv_translation))
        assertTrue(activity.findViewById<View>(R.id.iv_translate).isClickable)
    }
}
