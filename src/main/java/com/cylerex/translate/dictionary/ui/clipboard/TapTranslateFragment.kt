/*
 * Settings screen for copy-to-translate. The switch is stored under "key_tap_enabled" in the
 * default shared preferences. Turning it on saves the value first and then, when overlays are not
 * allowed, opens the system overlay-permission screen for this package. The saved value stays on
 * even if that permission is never granted. The language row opens a dialog of offered languages,
 * and a pick is both saved through the view model and pushed to its languageTag, which is observed
 * for the view's lifetime.
 */
package com.cylerex.translate.dictionary.ui.clipboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import app.clipboard.LanguageObserver
import app.clipboard.TapViewModel
import app.dictionary.binding.FragmentTapTranslateBinding
import app.dictionary.binding.TitleBarBinding
import app.helper.canDrawOverlays
import app.helper.hideActionBar
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.cylerex.translate.language.LanguageViewModel
import com.cylerex.translate.language.languageDisplayName

/**
 * Copy-to-translate settings: the switch that ClipboardWatcher reads and the dialog's language.
 */
class TapTranslateFragment : DefaultToolbarFragment(R.layout.fragment_tap_translate) {

    lateinit var binding: FragmentTapTranslateBinding

    private val tapViewModel by viewModels<TapViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionBar()
        binding = FragmentTapTranslateBinding.bind(view)
        TitleBarBinding.bind(view.findViewById(R.id.toolbar)).titleView.setText(R.string.copy_translate_title)
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)
        // The checked state is restored before the listener is attached, so restoring writes
        // nothing back and never opens the permission screen.
        binding.switchTap.isChecked = preferences.getBoolean("key_tap_enabled", false)
        binding.switchTap.setOnCheckedChangeListener { _, isChecked ->
            preferences.edit().putBoolean("key_tap_enabled", isChecked).apply()
            if (isChecked && !canDrawOverlays(requireContext())) {
                val uri = Uri.parse("package:" + requireContext().packageName)
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri))
            }
        }
        tapViewModel.languageTag.observe(viewLifecycleOwner, LanguageObserver(this))
        binding.layoutLanguage.setOnClickListener { showLanguageList() }
    }

    private fun showLanguageList() {
        val tags = LanguageViewModel.loadLanguageList(requireContext())
        // Names are built in the same order as tags, so the dialog's which index maps straight
        // back to its tag.
        val names = Array<CharSequence>(tags.size) { requireContext().languageDisplayName(tags[it]) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_language_guide)
            .setItems(names) { _, which ->
                tapViewModel.saveLanguageTag(3, tags[which])
                tapViewModel.languageTag.value = tags[which]
            }
            .show()
    }
}
