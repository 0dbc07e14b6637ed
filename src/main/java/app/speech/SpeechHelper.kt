/*
 * Wraps one TextToSpeech engine held in the companion object, so every SpeechHelper shares it.
 * getTts() creates the engine when none exists, with the creating helper as its init listener. A
 * failed init clears it, so the next getTts() builds a new one.
 */
package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class SpeechHelper(val context: Context) : TextToSpeech.OnInitListener {

    companion object {
        /**
         * Only the helper that creates the engine receives its onInit callback.
         */
        var tts: TextToSpeech? = null
    }

    init {
        getTts()
    }

    fun speak(text: CharSequence, locale: Locale): Boolean {
        val tts = getTts()
        // The language is switched on the shared engine before speaking, so it also affects other
        // helpers.
        val languageResult = tts.setLanguage(locale)
        return if (languageResult != TextToSpeech.LANG_AVAILABLE && languageResult != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
            false
        } else {
            // QUEUE_FLUSH drops anything still queued. The result is true only when speak returns
            // SUCCESS.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, System.currentTimeMillis().toString()) == TextToSpeech.SUCCESS
        }
    }

    fun stop() {
        if (getTts().isSpeaking) {
            getTts().stop()
        }
    }


    override fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            tts = null
        }
    }

    fun isLanguageSupported(locale: Locale): Boolean {
        val languageResult = getTts().isLanguageAvailable(locale)
        // Accepts the same two result codes as speak, so a true result here means speak will not
        // reject this locale.
        return if (languageResult != TextToSpeech.LANG_AVAILABLE && languageResult != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
            false
        } else {
            true
        }
    }

    fun getTts(): TextToSpeech {
        // Constructing TextToSpeech starts init asynchronously, and onInit reports the result
        // later.
        return tts ?: TextToSpeech(context, this).also {
            tts = it
        }
    }
}
