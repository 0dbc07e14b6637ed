/*
 * Shows the display name of each new source language tag in the fragment's source label, then has
 * MainFragment update the change button state.
 */
package app.ui.language

import androidx.lifecycle.Observer

import com.cylerex.translate.dictionary.ui.main.MainFragment
import com.cylerex.translate.language.languageDisplayName

class SourceLanguageLabelObserver(val fragment: MainFragment) : Observer<String> {
    override fun onChanged(languageTag: String) {
        val text = languageDisplayName(fragment.binding.tvSourceLang.context, languageTag)
        fragment.binding.tvSourceLang.text = text
        MainFragment.updateChangeButtonState(fragment)
    }
}
