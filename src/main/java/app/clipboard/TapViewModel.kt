/*
 * Stores the chosen language tags in the "language-prefer" preferences. languageTag reads the text
 * tag once, on the IO dispatcher. On first use it writes and emits English.
 */
package app.clipboard

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import java.util.Locale

class TapViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The liveData builder runs its block only once the value is observed.
     */
    val languageTag: MutableLiveData<String> = loadLanguageTag() as MutableLiveData<String>

    override fun onCleared() {
        super.onCleared()
        println("TapViewModel---onCleared-------------")
    }

    fun loadLanguageTag(): LiveData<String> = liveData<String>(Dispatchers.IO) {
        val sp = getApplication<Application>().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
        var tag = sp.getString("key_text_language_tag", null)
        // Saving the default means later loads read it back instead of recomputing it.
        if (tag == null) {
            tag = Locale.ENGLISH.toLanguageTag()
            saveLanguageTag(3, tag)
        }
        emit(tag)
    }

    fun saveLanguageTag(type: Int, tag: String?) {
        val sp = getApplication<Application>().getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
        // Type 3 selects the text-language key, and every other value selects the edit-language
        // key.
        val key = when (type) {
            3 -> "key_text_language_tag"
            else -> "key_edit_language_tag"
        }
        // apply() writes in the background without blocking the caller.
        sp.edit().putString(key, tag).apply()
    }

}
