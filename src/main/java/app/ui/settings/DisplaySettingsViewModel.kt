package app.ui.settings

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class DisplaySettingsViewModel(application: Application) : AndroidViewModel(application){
    val sourceLanguage = MutableLiveData<String>()
    val translationLiveData = MutableLiveData<String>()
    /**
     * Language rows start hidden; values are View visibility constants such as View.GONE or
     * View.VISIBLE.
     */
    val sourceVisibilityLiveData = MutableLiveData<Int>(View.GONE)
    val targetVisibilityLiveData = MutableLiveData<Int>(View.GONE)
    val translateVisible = MutableLiveData<Boolean>(true)

    /**
     * Uses setValue, so call it on the main thread only.
     */
    fun setSourceVisibility(visibility: Int) {
        sourceVisibilityLiveData.value = visibility
    }
}
