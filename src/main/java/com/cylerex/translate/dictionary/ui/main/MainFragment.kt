/*
 * Runs the main screen: a source and a target language label, a swap button, two feature items and
 * a dictionary edit area, each routed through onClick to a navigation action or view-model call.
 * Language picks come back as a local broadcast, and a receiver writes them into the
 * activity-scoped view model's source and target LiveData, which label observers attached in
 * onViewCreated display. The receiver is registered in onCreate and unregistered in onDestroy, so
 * it outlives view recreation, while binding exists only after onViewCreated. Before each
 * navigation the code checks that the current destination is still mainFragment.
 */
package com.cylerex.translate.dictionary.ui.main

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import app.dictionary.binding.HiTranslateItemBinding
import app.dictionary.binding.MainBinding
import app.dictionary.binding.TitleBarBinding
import app.helper.hideActionBar
import app.helper.logEvent
import app.ui.language.LanguageSelectionViewModel
import app.ui.language.SourceLanguageLabelObserver
import app.ui.language.TargetLanguageLabelObserver
import cafe.adriel.pufferdb.android.AndroidPufferDB
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.cylerex.translate.kv.KeyValue

class MainFragment : DefaultToolbarFragment(R.layout.main_fragment), View.OnClickListener {

    companion object {
        /**
         * Enables the swap button only while the source value is not the exact string "auto". It
         * reads binding, so it must not run before onViewCreated has assigned it.
         */
        fun updateChangeButtonState(fragment: MainFragment) = with(fragment) {
            binding.ibChange.isEnabled = mainViewModel.sourceLiveData.value != "auto"
        }

        /**
         * Navigates to the language screen with the given bundle only while mainFragment is the
         * current destination; otherwise the bundle is dropped without any error.
         */
        fun MainFragment.navigateToLanguage(bundle: Bundle) {
            val destination = findNavController().currentDestination
            if (destination != null && destination.id == R.id.mainFragment) {
                findNavController().navigate(R.id.action_mainFragment_to_languageFragment, bundle)
            }
        }
    }

    /**
     * Scoped to the activity, so the same view model instance is shared with anything else in that
     * activity that asks for it, and it survives this fragment's view being rebuilt.
     */
    private val mainViewModel by activityViewModels<LanguageSelectionViewModel> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding
    private lateinit var mainBroadcastReceiver: MainBroadcastReceiver

    /**
     * Holds only the view model, not the fragment, so it writes language changes even when no view
     * exists.
     */
    class MainBroadcastReceiver(
        private val mainViewModel: LanguageSelectionViewModel
    ) : BroadcastReceiver() {

        /**
         * Type 1 updates the source, type 2 the target, and each also saves the tag as recent. A
         * missing type reads as -1 and, like any other value, changes nothing.
         * LocalBroadcastManager delivers on the main thread, which setting LiveData.value
         * requires.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "BROAD_ACTION_SELECTED_LANGUAGE" -> {
                    // The non-null assertion holds because a matched action means intent was
                    // non-null; an intent without a tag ends the call here.
                    val languageTag = intent!!.getStringExtra("EXTRA_LANGUAGE_TAG") ?: return
                    when (intent.getIntExtra("EXTRA_LANGUAGE_TYPE", -1)) {
                        1 -> {
                            mainViewModel.sourceLiveData.value = languageTag
                            mainViewModel.saveRecentLanguage(1, languageTag)
                        }
                        2 -> {
                            mainViewModel.targetLiveData.value = languageTag
                            mainViewModel.saveRecentLanguage(2, languageTag)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so a pick broadcast while the view is
        // being recreated is still received.
        mainBroadcastReceiver = MainBroadcastReceiver(mainViewModel)
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        val intentFilter = IntentFilter("BROAD_ACTION_SELECTED_LANGUAGE")
        localBroadcastManager.registerReceiver(mainBroadcastReceiver, intentFilter)
        logMainCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must pair with the registration in onCreate, or the manager would keep a reference to
        // this receiver after the fragment is gone.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(mainBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionBar()

        // Fails with the resource name of the first required view that the layout lacks
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each required view is looked up by id; the first one missing throws a
        // NullPointerException naming its resource.
        val etText = view.findViewById<EditText>(R.id.et_text) ?: missingView(R.id.et_text)
        val groupLanguage = view.findViewById<Group>(R.id.group_language) ?: missingView(R.id.group_language)

        val guideStart104dp = view.findViewById<Guideline>(R.id.guide_start_104dp)
            ?: missingView(R.id.guide_start_104dp)
        val ibChange = view.findViewById<AppCompatImageButton>(R.id.ib_change) ?: missingView(R.id.ib_change)

        val itemCopyTranslate = HiTranslateItemBinding.bind(
            view.findViewById<View>(R.id.item_copy_translate) ?: missingView(R.id.item_copy_translate)
        )
        val itemHiTranslate = HiTranslateItemBinding.bind(
            view.findViewById<View>(R.id.item_hi_translate) ?: missingView(R.id.item_hi_translate)
        )

        val toolbar = TitleBarBinding.bind(view.findViewById<View>(R.id.toolbar) ?: missingView(R.id.toolbar))

        val tvSourceLang = view.findViewById<TextView>(R.id.tv_source_lang) ?: missingView(R.id.tv_source_lang)
        val tvTargetLang = view.findViewById<TextView>(R.id.tv_target_lang) ?: missingView(R.id.tv_target_lang)

        val viewDictionaryEditArea = view.findViewById<View>(R.id.view_dictionary_edit_area)
            ?: missingView(R.id.view_dictionary_edit_area)

        // The root view is cast to ConstraintLayout, so a layout with a different root type fails
        // here with ClassCastException.
        binding = MainBinding(
            view as ConstraintLayout, etText, groupLanguage, guideStart104dp, ibChange,
            itemCopyTranslate, itemHiTranslate, toolbar,
            tvSourceLang, tvTargetLang, viewDictionaryEditArea
        )

        // All six views share this fragment as listener; onClick tells them apart only by view id,
        // so these ids must match its cases.
        binding.tvSourceLang.setOnClickListener(this)
        binding.tvTargetLang.setOnClickListener(this)
        binding.ibChange.setOnClickListener(this)
        binding.itemCopyTranslate.rootView.setOnClickListener(this)
        binding.itemHiTranslate.rootView.setOnClickListener(this)
        binding.viewDictionaryEditArea.setOnClickListener(this)

        //初始化
        mainViewModel.sourceLiveData.observe(viewLifecycleOwner, SourceLanguageLabelObserver(this))
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, and
        // onViewCreated adds fresh ones on the next view.
        mainViewModel.targetLiveData.observe(viewLifecycleOwner, TargetLanguageLabelObserver(this))

        binding.itemCopyTranslate.icon.setImageResource(R.drawable.ic_copy_translate)
        binding.itemCopyTranslate.title.setText(R.string.copy_translate_title)
        binding.itemCopyTranslate.summary.setText(R.string.copy_translate_summary)

        binding.itemHiTranslate.icon.setImageResource(R.drawable.ic_whatsapp_translate)
        binding.itemHiTranslate.title.setText(R.string.hi_translate_title)
        binding.itemHiTranslate.summary.setText(R.string.hi_translate_summary)

        // From Android 10 (API 29) on, the copy-translate item is hidden and cannot be tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.itemCopyTranslate.rootView.isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_source_lang -> {
                // Source passes 1 and true, target passes 2 and false; navigation happens when the
                // returned LiveData delivers a bundle, not at the tap itself.
                mainViewModel.getLanguageBundle(1, true).observe(viewLifecycleOwner, Observer {
                        navigateToLanguage(it)
                    })
            }
            R.id.tv_target_lang -> {
                mainViewModel.getLanguageBundle(2, false).observe(viewLifecycleOwner, Observer {
                        navigateToLanguage(it)
                    })
            }
            R.id.ib_change -> {
                // The labels refresh through the LiveData observers, not through any direct update
                // here.
                mainViewModel.swapLanguages()
            }
            R.id.item_copy_translate -> {
                val destination = findNavController().currentDestination
                // Returns before logging, so this item logs only taps that navigate, while the two
                // items below log every tap.
                if (destination == null || destination.id != R.id.mainFragment) {
                    return
                }
                v!!.findNavController().navigate(ActionOnlyNavDirections(R.id.action_mainFragment_to_tapTranslateFragment))
                logEvent(requireActivity(), "Main_click_item_copy")
            }
            R.id.item_hi_translate -> {
                val destination = findNavController().currentDestination
                if (destination != null && destination.id == R.id.mainFragment) {
                    findNavController().navigate(ActionOnlyNavDirections(R.id.action_mainFragment_to_HTGuideFragment))
                }
                logEvent(requireActivity(), "Main_click_item_ht")
            }
            R.id.view_dictionary_edit_area -> {
                val destination = findNavController().currentDestination
                if (destination != null && destination.id == R.id.mainFragment) {
                    // Pairs each view with a transition name for the shared-element animation; the
                    // destination must use the same names for the views to animate across.
                    val extras = FragmentNavigatorExtras(
                        requireView().findViewById<TextView>(R.id.tv_source_lang) to "share_source_lang",
                        requireView().findViewById<TextView>(R.id.tv_target_lang) to "share_target_lang",
                        requireView().findViewById<AppCompatImageButton>(R.id.ib_change) to "share_change"
                    )
                    // Single-top avoids stacking a second dictionary screen when it is already on
                    // top.
                    val navOptions = NavOptions.Builder().setLaunchSingleTop(true).build()
                    val directions = ActionOnlyNavDirections(R.id.action_mainFragment_to_dictionaryFragment)
                    findNavController().navigate(
                        directions.actionId, null, navOptions, extras
                    )
                }
                logEvent(requireActivity(), event = "Main_click_item_dictionary")
            }
        }
    }

    /**
     * Logs the creation event with a stored count read from PufferDB, falling back to
     * SharedPreferences if that read throws. When isUserAMonkey is true the stores are skipped and
     * the count stays 0. Example: a stored count of 3 gives old_customers "true" and
     * setupMainCount "3"; a count of 1 gives "false" and "1".
     */
    private fun logMainCreate() {
        var setupDictionaryCount: Int? = 0
        if (!ActivityManager.isUserAMonkey()) {
            try {
                val androidPufferDB = AndroidPufferDB.withDefault()
                setupDictionaryCount = if (androidPufferDB.contains("key_setup_dictionary_count")) {
                    androidPufferDB.get("key_setup_dictionary_count", 0)
                } else {
                    0
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                val sharedPreferences = KeyValue.defaultSharedPrefer()
                // getInt is reached through a safe call, so a null preferences object leaves the
                // count null, which the next step turns into 0.
                setupDictionaryCount = sharedPreferences?.getInt("key_setup_dictionary_count", 0)
            }
        }
        val safeSetupDictionaryCount = setupDictionaryCount ?: 0
        // Strictly greater than 1, so a count of exactly 1 still reports false.
        val isOldCustomers = safeSetupDictionaryCount > 1
        val params = mapOf(
            "old_customers" to isOldCustomers.toString(),
            "setupMainCount" to safeSetupDictionaryCount.toString()
        )
        logEvent(requireActivity(), event = "Main_on_create", params)
    }
}
