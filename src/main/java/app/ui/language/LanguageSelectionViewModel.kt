/*
 * Holds the chosen source and target language tags as LiveData and keeps each side's recently used
 * tags in the "language-prefer" shared preferences as a comma-separated string, newest first.
 * Defaults are read from those lists, swaps and first-run defaults are written back through
 * saveRecentLanguage, and getLanguageBundle and translate pass the current pair on.
 */
package app.ui.language

import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.cylerex.tengine.Trans

import kotlinx.coroutines.launch

import java.util.Locale

// Language type 1 is the source language, any other type the target language.
class LanguageSelectionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The liveData builder result is cast so its value can be set directly; it emits only once
     * observed, so until then value may be null.
     */
    val sourceLiveData: MutableLiveData<String> = getDefaultSourceLanguage() as MutableLiveData<String>
    val targetLiveData: MutableLiveData<String> = getDefaultTargetLanguage() as MutableLiveData<String>

    fun swapLanguages(){
        // Does nothing while either default has not been emitted yet.
        val source = sourceLiveData.value?:return
        val target = targetLiveData.value?:return
        sourceLiveData.value = target
        saveRecentLanguage(1, target)
        targetLiveData.value = source
        saveRecentLanguage(2, source)
    }

    fun translate(text: String): LiveData<Trans> = liveData {
        TranslateTextCoroutine(this@LanguageSelectionViewModel, text).run { translate() }
    }

    fun getLanguageBundle(type: Int, autoDetect: Boolean): LiveData<Bundle> = liveData {
        // The list for one side excludes the tag chosen on the other side; unknown types exclude
        // nothing.
        val excludeTag = when (type) {
            1 -> targetLiveData.value
            2 -> sourceLiveData.value
            else -> null
        }
        val recentLanguages = getRecentLanguages(type)
        // putStringArrayList needs an ArrayList, and a three-item subList is not one, so it is
        // copied.
        val recentArrayList = recentLanguages as? ArrayList<String> ?: ArrayList(recentLanguages)

        val bundle = Bundle()
        bundle.putInt("EXTRA_LANGUAGE_TYPE", type)
        bundle.putBoolean("EXTRA_ENABLED_AUTO_DETECT", autoDetect)
        bundle.putStringArrayList("EXTRA_RECENT_LANGUAGE_LIST", recentArrayList)
        bundle.putString("EXTRA_EXCLUDE_LANGUAGE_TAG", excludeTag)

        emit(bundle)
    }

    fun getDefaultSourceLanguage() = liveData {
        val list = getRecentLanguages(1)
        // With no history, the side starts at "auto" and records it so later reads find it.
        if (list.isEmpty()){
            val tag = "auto"
            saveRecentLanguage(1, tag)
            emit(tag)
        }else{
            emit(list.first())
        }
    }

    fun getDefaultTargetLanguage() = liveData {
        val list = getRecentLanguages(2)
        if (list.isEmpty()){
            val tag = Locale.ENGLISH.toLanguageTag()
            saveRecentLanguage(2, tag)
            emit(tag)
        }else{
            emit(list.first())
        }

    }

    fun saveRecentLanguage(type: Int, tag: String) = viewModelScope.launch {
        val preferences = getApplication<Application>().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)

        val key = if (type == 1) "key_source" else "key_target"

        var langPrefers = preferences.getString(key, null)
        // The substring test alone would match "zh" inside "zh-TW"; the exact list check below
        // leaves such an entry in place.
        if (langPrefers != null && langPrefers.contains(tag)){
            val mutableList = ArrayList(langPrefers.split(","))
            if (mutableList.contains(tag)){
                mutableList.remove(tag)
                langPrefers = mutableList.joinToString(",")
            }
        }
        // Moves the tag to the front, e.g. "fr,de,en" with "de" becomes "de,fr,en"; the stored
        // string is not trimmed, only reads are capped.
        langPrefers = langPrefers?.let { "$tag,$it" } ?: tag
        preferences.edit().putString(key, langPrefers).apply()
    }

    fun getRecentLanguages(type: Int): List<String> {
        val preferences = getApplication<Application>().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
        val key = if (type == 1) "key_source" else "key_target"
        // Empty pieces are dropped and only the three newest are kept, e.g. "ja,ko,fr,de" gives
        // [ja, ko, fr].
        var list: List<String> = preferences.getString(key, null)?.split(",")?.filter { it != "" } ?: arrayListOf()
        if (list.size > 3){
            list = list.subList(0, 3)
        }
        return list
    }

}
