/*
 * Runs a dictionary screen that translates the text typed into an input field. Language codes and
 * the translate call come from an activity-scoped view model, and the result text and the copy and
 * speak button states live in a screen-scoped one. The translate button, the swap button and a
 * local language-selected broadcast all go through one delayed handler message, so triggers that
 * arrive close together give a single request. A request runs only while the view is resumed and
 * holds non-blank text. It disables the buttons and shows a progress bar, and an observer later
 * shows the result or an error snackbar and enables the buttons again. Most helper classes reach
 * the fragment through weak references and do nothing once it has been collected.
 */
package com.cylerex.translate.dictionary.ui.dictionary

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.transition.ChangeBounds
import com.google.android.material.snackbar.Snackbar
import com.cylerex.tengine.Trans
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.cylerex.translate.language.languageDisplayName
import app.dictionary.binding.DictionaryMainBinding as FragmentDictionaryBinding
import app.helper.copyToClipboard
import app.helper.hideActionBar
import app.helper.logEvent
import app.speech.SpeechHelper
import app.ui.settings.DisplaySettingsViewModel as DictionaryViewModel
import app.ui.language.LanguageSelectionViewModel as MainViewModel
import java.lang.ref.WeakReference
import java.util.Locale

class DictionaryFragment : DefaultToolbarFragment(R.layout.fragment_dictionary) {
    /**
     * Scoped to the activity, so any other fragment of the same activity that asks for this view
     * model gets the same language codes.
     */
    private val mainViewModel by activityViewModels<MainViewModel> {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    /**
     * Scoped to this fragment rather than its view, so the stored source text and translation
     * outlive a destroyed and recreated view while the fragment stays alive.
     */
    private val dictionaryViewModel by viewModels<DictionaryViewModel>(factoryProducer = {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    })
    /**
     * Created in onCreate and stopped in onPause; calls use the safe-call operator, so a null
     * helper makes speak and stop do nothing.
     */
    private var speechHelper: SpeechHelper? = null
    /**
     * Handles the result of one translate call. Both branches end by hiding the progress bar and
     * keyboard and enabling the buttons that performTranslation disabled.
     */
    private class TranslationObserver(fragment: DictionaryFragment) : Observer<Trans> {
        private val fragmentRef = WeakReference(fragment)

        override fun onChanged(trans: Trans) {
            // A null result or null code also counts as failure, because null is never equal to 0.
            if (trans.result?.code != 0) {
                val frag = fragmentRef.get() ?: return
                Snackbar.make(frag.binding.root, R.string.text_translating_error, Snackbar.LENGTH_SHORT).apply {
                    setAnchorView(R.id.center)
                    show()
                }
                frag.hideProgress()
                frag.hideKeyboard()
                frag.trackTranslateFailure(trans)
                frag.setButtonsClickable(true)
            } else {
                val frag = fragmentRef.get() ?: return
                frag.binding.tvTranslation.visibility = View.VISIBLE
                frag.dictionaryViewModel.copyVisibilityLiveData.value = View.VISIBLE
                val target = frag.mainViewModel.targetLiveData.value
                // A null target leaves the speak button as it was. resetTranslationState already
                // hid it before the request, so it stays hidden.
                if (target != null) {
                    if (frag.speechHelper?.isLanguageSupported(Locale.forLanguageTag(target)) == true) {
                        frag.dictionaryViewModel.setSpeakVisibility(View.VISIBLE)
                    } else {
                        frag.dictionaryViewModel.setSpeakVisibility(View.GONE)
                    }
                }
                // A missing translation is shown as an empty string instead of null.
                frag.dictionaryViewModel.translationLiveData.value = trans.result?.translation ?: ""
                frag.hideProgress()
                frag.hideKeyboard()
                frag.trackTranslateSuccess(trans)
                frag.setButtonsClickable(true)
            }

        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can fire while no view exists.
     * performTranslation's view checks cover that case.
     */
    private class LanguageSelectedReceiver(fragment: DictionaryFragment) : BroadcastReceiver() {
        private val fragmentRef = WeakReference(fragment)
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "BROAD_ACTION_SELECTED_LANGUAGE" -> {
                    val frag = fragmentRef.get() ?: return
                    frag.scheduleTranslate()
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first reads the lazy handler
     * property. In the code shown, that is always a UI callback or lifecycle method.
     */
    private class TranslateHandler(fragment: DictionaryFragment) : Handler() {
        private val fragmentRef = WeakReference(fragment)

        /**
         * Only message code 100, the delayed translate request, does anything; any other code is
         * ignored.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val frag = fragmentRef.get() ?: return
            when (msg.what) {
                100 -> {
                    frag.performTranslation()
                }
            }
        }
    }

    /**
     * Typing alone never starts a translation. It only toggles the translate and clear buttons and
     * mirrors the text into the view model.
     */
    private class DictionaryTextWatcher(fragment: DictionaryFragment) : TextWatcher {
        private val fragmentRef = WeakReference(fragment)
        override fun afterTextChanged(s: Editable?) {
            val frag = fragmentRef.get() ?: return
            val text = s?.toString()

            if (!TextUtils.isEmpty(text)) {
                frag.binding.ivTranslate.visibility = View.VISIBLE
                frag.binding.ibClear.visibility = View.VISIBLE
            } else {
                frag.binding.ivTranslate.visibility = View.GONE
                frag.binding.ibClear.visibility = View.GONE
                // Emptying the field also clears the previous translation and hides its copy and
                // speak buttons.
                frag.resetTranslationState()
            }
            // A null Editable is stored as an empty string.
            frag.dictionaryViewModel.sourceText.value = text ?: ""
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    private lateinit var dictionaryWatcher: TextWatcher
    /**
     * Lazy, so the handler is built on first use rather than when the fragment is constructed.
     */
    private val handler by lazy { TranslateHandler(this) }

    private lateinit var binding: FragmentDictionaryBinding
    private lateinit var dictionaryBroadcastReceiver: LanguageSelectedReceiver

    /**
     * The receiver is registered here and removed in onDestroy, which keeps registration tied to
     * the fragment's lifetime and not the view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition =
            ChangeBounds().apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 400L
            }
        sharedElementReturnTransition =
            ChangeBounds().apply {
                interpolator = DecelerateInterpolator()
                duration = 400L
            }
        speechHelper = SpeechHelper(requireContext().applicationContext)

        dictionaryBroadcastReceiver = LanguageSelectedReceiver(this)
        val intentFilter = IntentFilter("BROAD_ACTION_SELECTED_LANGUAGE")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(dictionaryBroadcastReceiver, intentFilter)
    }

    /**
     * The fragment is still attached during onDestroy, so requireContext succeeds here.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(dictionaryBroadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be set before setupListeners runs, because every listener reads it.
        binding = FragmentDictionaryBinding.bind(view)
        hideActionBar()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        speechHelper?.stop()
    }

    /**
     * Pending message 100 is removed so no queued translation runs after the view is gone. The
     * field text is saved into sourceText, where setupListeners reads it for the next view. The
     * stored false means the keyboard starts hidden unless setupListeners posts true.
     */
    override fun onDestroyView() {
        dictionaryViewModel.keyboardVisible.value = false
        hideKeyboard()
        handler.removeMessages(100)
        binding.etText.removeTextChangedListener(dictionaryWatcher)
        val sourceTemp = binding.etText.text.toString()
        dictionaryViewModel.sourceText.value = sourceTemp
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Each click requests the language bundle and observes the result with the view's lifecycle,
     * then navigates when a value arrives.
     */
    private class SourceLanguageClickListener(private val fragment: DictionaryFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.mainViewModel.getLanguageBundle(1, true)
                .observe(fragment.viewLifecycleOwner, Observer<Bundle?> { fragment.navigateToLanguage(it) })
        }
    }

    private class TargetLanguageClickListener(private val fragment: DictionaryFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.mainViewModel.getLanguageBundle(2, false)
                .observe(fragment.viewLifecycleOwner, Observer<Bundle?> { fragment.navigateToLanguage(it) })
        }
    }

    /**
     * The swap button is disabled while the source language is "auto". This runs whenever either
     * language changes.
     */
    private fun updateChangeButton(){
        val source = mainViewModel.sourceLiveData.value
        binding.ibChange.isEnabled = source != "auto"
    }

    private fun navigateToLanguage(bundle: Bundle?) {
        // Navigation happens only while the dictionary screen is the current destination.
        // Single-top keeps repeated emissions from stacking language screens.
        findNavController().currentDestination.also { currentDestination ->
            if (currentDestination != null && currentDestination.id == R.id.dictionaryFragment) {
                val options = NavOptions.Builder().setLaunchSingleTop(true).build()
                findNavController().navigate(
                    R.id.action_dictionaryFragment_to_languageFragment,
                    bundle,
                    options
                )
            }
        }
    }

    /**
     * After swapping languages, an existing translation becomes the new input. For example, input
     * "hola" with translation "hello" puts "hello" in the field and translates it again. With no
     * translation but some input, the same input is re-translated. With both empty, nothing is
     * scheduled.
     */
    private fun onChangeClick() {
        mainViewModel.swapLanguages()
        val sourceText = binding.etText.text.toString().trim()
        val targetText = dictionaryViewModel.translationLiveData.value
        when {
            !TextUtils.isEmpty(targetText) -> {
                binding.etText.setText(targetText)
                scheduleTranslate()
            }

            !TextUtils.isEmpty(sourceText) -> {
                scheduleTranslate()
            }
        }
    }

    /**
     * Set to false when a request starts and back to true in both branches of TranslationObserver.
     */
    private fun setButtonsClickable(clickable: Boolean) {
        binding.ibChange.isClickable = clickable
        binding.ibClear.isClickable = clickable
        binding.ibCopy.isClickable = clickable
        binding.ibSpeak.isClickable = clickable
        binding.ivTranslate.isClickable = clickable
        binding.ivVoice.isClickable = clickable
        binding.etText.isClickable = clickable
    }

    // Restarts the 100 ms delay before the pending translate request (message 100) runs.
    private fun scheduleTranslate(){
        // For example, triggers at 0 ms and 60 ms leave one message, which runs at 160 ms.
        if (handler.hasMessages(100)) {
            handler.removeMessages(100)
        }
        handler.sendEmptyMessageDelayed(100, 100L)
    }
    /**
     * Each guard silently drops the request. Examples are a monkey test run, a detached fragment,
     * a missing view, a view that is not RESUMED, or text like "   " that trims to empty.
     */
    private fun performTranslation() {
        if (ActivityManager.isUserAMonkey()) return
        if (isDetached) return
        if (view == null) return
        if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return
        val textSource = binding.etText.text.toString()
        val text = textSource.trim()
        if (TextUtils.isEmpty(text)) return
        // The old result is cleared before the new request, so a stale translation is never shown
        // under the progress bar.
        resetTranslationState()
        binding.progressBar.show()
        binding.progressBar.visibility = View.VISIBLE
        binding.progressBar.indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        speechHelper?.stop()
        setButtonsClickable(false)
        try {
            // The untrimmed text is sent to translate; trimming above is only used for the
            // emptiness check. Each request adds a new observer bound to the view's lifecycle.
            mainViewModel.translate(textSource).observe(viewLifecycleOwner, TranslationObserver(this))
            trackTranslateStart()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is logged unless both language codes are set. For source "en" and target "fr", the
     * language value is "en-fr".
     */
    private fun trackTranslateStart(){
        val sourceKey = mainViewModel.sourceLiveData.value ?: return
        val targetKey = mainViewModel.targetLiveData.value ?: return
        val eventMap = mapOf(
            "language"  to "${sourceKey}-${targetKey}",
            "moduleType" to "module_dictionary"
        )
        logEvent(requireActivity(), "Trans_start_translate", eventMap)
    }
    /**
     * A result without a source is reported as "unknown".
     */
    private fun trackTranslateSuccess(trans: Trans){
        val eventMap = mapOf(
            "translateSource"  to (trans.result?.source ?: "unknown"),
            "moduleType" to "module_dictionary"
        )
        logEvent(requireActivity(), "Trans_translate_success", eventMap)
    }

    /**
     * A missing error message or source is reported as "unknown".
     */
    private fun trackTranslateFailure(trans: Trans){
        val eventMap = mapOf(
            "errorMessage" to (trans.result?.errorMessage ?: "unknown"),
            "translateSource" to (trans.result?.source ?: "unknown"),
            "moduleType" to "module_dictionary"
        )
        logEvent(requireActivity(), "Trans_translate_failure", eventMap)
    }

    /**
     * Called when the input is emptied and before each request. It hides the result view and the
     * speak and copy buttons.
     */
    private fun resetTranslationState() {
        dictionaryViewModel.translationLiveData.value = ""
        binding.tvTranslation.visibility = View.GONE
        dictionaryViewModel.setSpeakVisibility(View.GONE)
        dictionaryViewModel.copyVisibilityLiveData.value = View.GONE
    }

    private fun hideProgress() {
        // Both calls hide the bar: the hide call, and an explicit GONE visibility.
        binding.progressBar.hide()
        binding.progressBar.visibility = View.GONE
    }

    private fun hideKeyboard() {
        // Prefers the input field's window token and falls back to the focused view's token. If
        // neither exists, the keyboard is left as it is.
        var view = binding.etText.windowToken
        if (view == null) {
            view = requireActivity().currentFocus?.windowToken
        }
        if (view != null) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view, 0)
        }
    }

    /**
     * Called once per view from onViewCreated. All observers use viewLifecycleOwner, so they are
     * dropped when the view is destroyed.
     */
    private fun setupListeners() {
        binding.tvSourceLang.setOnClickListener(SourceLanguageClickListener(this))
        binding.tvTargetLang.setOnClickListener(TargetLanguageClickListener(this))
        mainViewModel.sourceLiveData.observe(viewLifecycleOwner, Observer<String> {
            binding.tvSourceLang.text = binding.tvSourceLang.context.languageDisplayName(it)
            updateChangeButton()
        })
        mainViewModel.targetLiveData.observe(viewLifecycleOwner, Observer<String> {
            binding.tvTargetLang.text = binding.tvTargetLang.context.languageDisplayName(it)
            updateChangeButton()
        })

        binding.ibChange.setOnClickListener {
            onChangeClick()
        }

        binding.ibCopy.setOnClickListener {
            // With no translation, an empty string is copied and the "copied" snackbar still
            // shows.
            val translation = dictionaryViewModel.translationLiveData.value ?: ""
            requireContext().copyToClipboard("dictionary", translation)
            val snackbar = Snackbar.make(it, R.string.copied_toast, Snackbar.LENGTH_SHORT)
            snackbar.setAnchorView(R.id.center)
            snackbar.show()

        }
        binding.ivTranslate.setOnClickListener {
            scheduleTranslate()
        }
        binding.ibSpeak.setOnClickListener {
            // Speaks the current translation in the target language's locale.
            val translation = dictionaryViewModel.translationLiveData.value ?: ""
            val target = mainViewModel.targetLiveData.value ?: ""
            speechHelper?.speak(translation, Locale.forLanguageTag(target))
        }
        dictionaryViewModel.translationLiveData.observe(viewLifecycleOwner) {
            binding.tvTranslation.text = it
        }
        dictionaryViewModel.speakVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.ibSpeak.visibility = it
        }
        dictionaryViewModel.copyVisibilityLiveData.observe(viewLifecycleOwner) {
            binding.ibCopy.visibility = it
        }
        // true focuses the input field and shows the soft keyboard, as long as the fragment is not
        // detached. false, or no value, hides it.
        dictionaryViewModel.keyboardVisible.observe(viewLifecycleOwner) { visible ->
            when (visible) {
                true -> {
                    if (!isDetached) {
                        binding.etText.requestFocus()
                        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(binding.etText, 0)
                    }
                }

                else -> {
                    hideKeyboard()
                }
            }
        }

        // The watcher is kept in a field so onDestroyView can remove the same instance.
        dictionaryWatcher = DictionaryTextWatcher(this)
        binding.etText.addTextChangedListener(dictionaryWatcher)
        // Lets a long translation scroll inside its text view.
        binding.tvTranslation.movementMethod = ScrollingMovementMethod.getInstance()

        binding.toolbar.run {
            titleView.visibility = View.GONE
        }
        // Reads the text saved in onDestroyView or kept by the watcher. The input field itself is
        // not refilled from it here.
        val source = dictionaryViewModel.sourceText.value

        // With no saved text, or only blanks, the keyboard is requested. postValue delivers the
        // value on a later main-thread pass.
        if (TextUtils.isEmpty(source?.trim())) {
            dictionaryViewModel.keyboardVisible.postValue(true)
        }
        // Setting empty text runs DictionaryTextWatcher, which hides the buttons and clears the
        // translation. Only the speech needs stopping here.
        binding.ibClear.setOnClickListener {
            binding.etText.setText("")
            speechHelper?.stop()
        }
    }


}
