/*
 * Runs one translation for the view model's current tags inside a liveData block. Tags are mapped
 * to engine language codes, a Trans goes through translateAsLiveData, and each HiTranslator result
 * is copied into that same Trans before it is emitted; an exception instead emits a Trans with an
 * error result.
 */
package app.ui.language

import android.app.Application

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.map

import app.helper.translateAsLiveData

import com.cylerex.tengine.Trans
import com.cylerex.tengine.lang.languageTagToLangMap
import com.cylerex.translate.HiTranslator

class TranslateTextCoroutine(
    private val viewModel: LanguageSelectionViewModel,
    private val text: String
){

    suspend fun LiveDataScope<Trans>.translate(){
        val sourceTag: String = viewModel.sourceLiveData.value!!
        val targetTag: String = viewModel.targetLiveData.value!!
        try {
            val langMap = languageTagToLangMap()
            // An unmapped source tag falls back to "auto", while an unmapped target throws and is
            // caught below.
            val sourceLanguage = langMap[sourceTag] ?: "auto"
            val targetLanguage = langMap[targetTag]!!
            langMap.clear()
            val trans = Trans(sourceLanguage, targetLanguage, text)
            val translateLiveData = viewModel.getApplication<Application>()
                .translateAsLiveData(trans).map { result: HiTranslator.Result ->
                    val resultMapped: Trans.Result =
                        if (result.isSuccess && result.translation != null) {
                            // Code 0 is used on success and 4 on failure; isCache picks the
                            // "store" or "server" label.
                            Trans.Result(0, result.translation, resultFrom = if (result.isCache) "store" else "server")
                        } else {
                            Trans.Result(4, error = result.valueMessage, resultFrom = "server")
                        }
                    trans.setResult(resultMapped)
                    trans
                }
            emitSource(translateLiveData)
        } catch (e: Exception) {
            e.printStackTrace()
            val resultMapped = Trans.Result(4, error = e.message, resultFrom = "server")
            // Built from the raw tags, since mapping them may be what failed.
            val trans = Trans(sourceTag, targetTag, text)
            trans.setResult(resultMapped)
            emit(trans)
        }
    }
}
