package app.ui.settings

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class DisplaySettingsViewModel(application: Application) : AndroidViewModel(application){
    val sourceText = MutableLiveData<String>()
    val translationLiveData = MutableLiveData<String>()
    /**
     * The speak and copy buttons start hidden; values are View visibility constants such as
     * View.GONE or View.VISIBLE.
     */
    val speakVisibilityLiveData = MutableLiveData<Int>(View.GONE)
    val copyVisibilityLiveData = MutableLiveData<Int>(View.GONE)
    val keyboardVisible = MutableLiveData<Boolean>(true)

    /**
     * Uses setValue, so call it on the main thread only.
     */
    fun setSpeakVisibility(visibility: Int) {
        speakVisibilityLiveData.value = visibility
    }
}
