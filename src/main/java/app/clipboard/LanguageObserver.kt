/*
 * Shows the display name of each observed language tag in the fragment's language summary.
 */
package app.clipboard

import androidx.lifecycle.Observer
import com.cylerex.translate.dictionary.ui.clipboard.TapTranslateFragment
import java.util.Locale

class LanguageObserver(val fragment: TapTranslateFragment) : Observer<String> {
    override fun onChanged(t: String?) {
        // For example, tag "fr" gives "French" in the default locale.
        val locale = Locale.forLanguageTag(t)
        fragment.binding.tvLanguageSummary.text = locale.displayLanguage
    }
}
