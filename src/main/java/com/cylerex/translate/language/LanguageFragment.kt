/*
 * Reads the type, the auto-detect flag, the recent tags and the excluded tag from the arguments,
 * builds one tag list and shows each tag by its display name. A pick broadcasts the tag with the
 * type and flag echoed back, so the receiver can tell which side it is for, and then navigates up.
 */
package com.cylerex.translate.language

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import app.dictionary.binding.TitleBarBinding
import app.helper.hideActionBar
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment

/**
 * The language picker. Lists auto-detect where it is allowed, the recent languages, then every
 * language, without the other side's tag; a pick is broadcast as BROAD_ACTION_SELECTED_LANGUAGE.
 */
class LanguageFragment : DefaultToolbarFragment(R.layout.fragment_language) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionBar()
        TitleBarBinding.bind(view.findViewById(R.id.toolbar)).titleView.setText(R.string.title_language_guide)
        val arguments = requireArguments()
        val type = arguments.getInt("EXTRA_LANGUAGE_TYPE")
        val autoDetect = arguments.getBoolean("EXTRA_ENABLED_AUTO_DETECT")
        // orEmpty makes a missing recent list act as an empty one.
        val recent = arguments.getStringArrayList("EXTRA_RECENT_LANGUAGE_LIST").orEmpty()
        // distinct keeps first occurrences, so recent ["fr"] gives auto, fr, en, de and so on,
        // with the later "fr" dropped. The filter then removes the excluded tag, and removes
        // "auto" when auto-detect is off.
        val tags = (listOf("auto") + recent + LanguageViewModel.loadLanguageList(requireContext()))
            .distinct()
            .filter { it != arguments.getString("EXTRA_EXCLUDE_LANGUAGE_TAG") && (autoDetect || it != "auto") }
        val listView = view.findViewById<ListView>(R.id.list_language)
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, tags.map {
            requireContext().languageDisplayName(it)
        })
        listView.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent("BROAD_ACTION_SELECTED_LANGUAGE")
                .putExtra("EXTRA_LANGUAGE_TYPE", type)
                .putExtra("EXTRA_LANGUAGE_TAG", tags[position])
                .putExtra("EXTRA_ENABLED_AUTO_DETECT", autoDetect)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            findNavController().navigateUp()
        }
    }
}
