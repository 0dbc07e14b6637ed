/*
 * Shows a floating translation dialog for a given text, with copy and speak buttons, a
 * target-language picker and a banner filled from remote config. show() checks overlay permission,
 * builds the dialog, wires the views and then calls translate(). Results come back through
 * ResultObserver into onChanged(result), which hands off to translateSuccess or translateFailure.
 * The target language tag is stored in the "language-prefer" preferences: the picker writes it,
 * and every translation, label and speech call reads it again. Dismissing the dialog detaches the
 * result observer, stops speech and finishes the host Activity, if there is one.
 */
package com.cylerex.translate.dictionary.ui.clipboard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.os.Build
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import app.analytics.AnalyticsInitializer
import app.dictionary.binding.TranslateHeaderBinding
import app.helper.canDrawOverlays
import app.helper.copyToClipboard
import app.helper.logEvent
import app.helper.translateAsLiveData
import app.speech.SpeechHelper
import com.flurry.android.FlurryConfig
import com.cylerex.tengine.Trans
import com.cylerex.tengine.lang.languageTagToLangMap
import com.cylerex.translate.HiTranslator
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.banner.AdvertiseBanner
import com.cylerex.translate.language.LanguageViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * text is what gets translated; defaultTargetLanguageTag applies only while no tag has been saved;
 * moduleType is attached to every analytics event this class logs.
 */
@Keep
class TapTranslateDialogManager(
    private val context: Context,
    private val text: String,
    private val sourceLanguageTag: String = "auto",
    private val defaultTargetLanguageTag: String,
    private var moduleType: String) {

    /**
     * Assigned only in createDialog, so any view method called before show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: TranslateHeaderBinding
    /**
     * Stays null until show() succeeds, and is reset to null by the close button; isShow() reports
     * false in both cases.
     */
    private var alertDialog: AlertDialog? = null
    private var textSpeech: SpeechHelper? = null
    /**
     * The liveData block runs only once this is first observed, which happens when the picker is
     * opened. The emitted list is kept, so later observers get it straight away.
     */
    private val languageLocaleList = loadLanguageList()
    private var languageObserver: LanguageObserver? = null
    private var resultObserver: ResultObserver? = null
    /**
     * Holds the latest translation stream so cancelTranslate can detach resultObserver from it.
     */
    private var translateLiveData: LiveData<HiTranslator.Result>? = null

    /**
     * Inflates a fresh binding on every call; the dialog sits at the top of the screen, offset by
     * 1% of the screen height.
     */
    private fun createDialog(context: Context): AlertDialog {
        val layoutInflater = LayoutInflater.from(context)
        binding = TranslateHeaderBinding.inflate(layoutInflater)
        val dialogBuilder =
                AlertDialog.Builder(context,R.style.TranslateDialog)
        val alertDialog = dialogBuilder.setView(binding.rootView).create()

        // Outside an activity the dialog has to be shown as an overlay window
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        alertDialog.window?.apply {
            // The if covers only setType; setGravity runs for every context.
            if(context !is Activity)
            setType(type)
            setGravity(Gravity.TOP)
        }
        alertDialog.window?.attributes?.apply {
            verticalMargin = 0.01f
        }
        return alertDialog
    }

    /**
     * Order matters: the pending result is detached before the host Activity finishes, so a late
     * result cannot touch the views.
     */
    private fun onDismiss(dialog: DialogInterface) {
        cancelTranslate()
        textSpeech?.stop()
        if(context is Activity){
            context.finish()
        }
    }

    /**
     * Needs the binding from createDialog. Copy and speak stay hidden until translateSuccess shows
     * them.
     */
    private fun initView() {
        binding.tvText.text = text
        setTargetLanguage()
        binding.ibClose.setOnClickListener {
            alertDialog?.dismiss()
            // dismiss() already fires onDismiss; clearing the field makes isShow() return false.
            alertDialog = null
        }
        binding.tvTargetLang.setOnClickListener {
            initLanguageList()
        }
        binding.ibCopy.visibility = View.GONE
        binding.ibSpeak.visibility = View.GONE
        binding.tvText.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvTranslation.movementMethod = ScrollingMovementMethod.getInstance()

        textSpeech = SpeechHelper(context.applicationContext)

        val banner = binding.rootView.findViewById<AdvertiseBanner>(R.id.banner_hi_translate)
        // A banner tap is logged and closes the dialog.
        banner.setOnClickListener {
            logEvent(context.applicationContext,"Dialog_click_banner")
            alertDialog?.dismiss()
        }
        initBanner(banner)
    }

    // The banner content comes from the remote config as a JSON object
    private fun initBanner(banner: AdvertiseBanner): Job = GlobalScope.launch {
        try {
            val data = try {
                AnalyticsInitializer.initialize(context.applicationContext)
                FlurryConfig.getInstance().getString("advertisement_config", null)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: return@launch

            // An empty config string leaves the banner unbound; keys absent from the JSON leave
            // those banner fields as they were.
            if (!TextUtils.isEmpty(data)) {
                val dataJson = JSONObject(data)
                banner.bind {
                    if (dataJson.has("uri")) {
                        targetUrl = dataJson.getString("uri")
                    }
                    if (dataJson.has("icon")) {
                        iconUrl = dataJson.getString("icon")
                    }
                    if (dataJson.has("summary")) {
                        summary = dataJson.getString("summary")
                    }
                    if (dataJson.has("title")) {
                        title = dataJson.getString("title")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setTargetLanguage() {
        // A saved tag wins over the default. For example, a saved "fr" shows "French" when the
        // device locale is English.
        val languageTag = readLanguageTag(3) ?: defaultTargetLanguageTag
        val language = Locale.forLanguageTag(languageTag).displayLanguage
        binding.tvTargetLang.text = language
    }

    private fun initLanguageList() {
        // Assigned before observing: a list that is already loaded arrives within observeForever.
        languageObserver = LanguageObserver(this)
        languageLocaleList.observeForever(languageObserver!!)
    }

    /**
     * The tags come from LanguageViewModel and are turned into Locale objects, so the picker can
     * show display names and save tags back with toLanguageTag().
     */
    private fun loadLanguageList(): LiveData<List<Locale>> {
        return liveData {
            val languageTagList = LanguageViewModel.loadLanguageList(context.applicationContext)
            val locales = languageTagList.map { Locale.forLanguageTag(it) }
            emit(locales)
        }
    }

    /**
     * Returns the single stored tag, or null if the picker has never saved one.
     */
    private fun readLanguageTag(languageType: Int): String? {
        return languagePrefer().getString("key_text_language_tag", null)
    }

    private fun saveLanguageTag(languageType: Int, languageTag: String) {
        languagePrefer().edit().putString("key_text_language_tag", languageTag).apply()
    }

    private fun languagePrefer(): SharedPreferences =
            context.getSharedPreferences("language-prefer", Context.MODE_PRIVATE)

    /**
     * The language parameter joins both tags, e.g. "auto-de".
     */
    private fun logStartTrans(sourceLanguageTag: String, targetLanguageTag: String) {
        logEvent(context.applicationContext, "Trans_start_translate", mapOf(
            "language" to "$sourceLanguageTag-$targetLanguageTag",
            "moduleType" to moduleType
        ))
    }

    private fun logSuccessTrans(source: String) {
        val params = mapOf(
            "translateSource" to source,
            "moduleType" to moduleType
        )
        logEvent(context.applicationContext, "Trans_translate_success", params)
    }

    private fun logFailureTrans(source: String, error: String) {
        val params = mapOf(
            "errorMessage" to error,
            "translateSource" to source,
            "moduleType" to moduleType
        )
        logEvent(context.applicationContext, "Trans_translate_failure", params)
    }

    /**
     * Clears the previous result and its buttons and stops any speech before the spinner shows.
     */
    private fun preTranslate() {
        binding.ibCopy.visibility = View.GONE
        binding.ibSpeak.visibility = View.GONE
        textSpeech?.stop()
        binding.tvTranslation.text = ""
        showLoadingView()
    }

    /**
     * Does nothing if no translation is in flight or no observer was ever created.
     */
    private fun cancelTranslate() {
        translateLiveData.let {
            if(it != null && it.hasObservers() && resultObserver != null)
            it.removeObserver(resultObserver!!)
        }
    }

    /**
     * Each call re-reads the saved target, resets the view, detaches the previous request and then
     * observes a new one.
     */
    private fun translate() {
        val targetLanguageTag = readLanguageTag(3) ?: defaultTargetLanguageTag
        preTranslate()
        cancelTranslate()
        logStartTrans("auto", targetLanguageTag)
        val langMap = languageTagToLangMap()
        val trans = Trans(
            langMap["auto"] ?: "auto",
            langMap[targetLanguageTag]!!, text)
        langMap.clear()
        val liveData = translateAsLiveData(context.applicationContext, trans)
        translateLiveData = liveData
        // One ResultObserver is created lazily and reused for every translation.
        val observer = resultObserver ?: ResultObserver(this).also {
            resultObserver = it
        }
        // Detaching first means re-attaching delivers the stream's current value again, if it
        // already has one.
        if (liveData.hasObservers()) {
            liveData.removeObserver(observer)
        }
        try {
            // If attaching throws, the error is shown and logged as a translation failure.
            liveData.observeForever(observer)
        } catch (e: Exception) {
            e.printStackTrace()
            translateFailure(e)
        }
    }

    /**
     * Copy and speak capture this translation, so a later translation rebinds both buttons.
     */
    private fun translateSuccess(translation: String) {
        binding.tvTranslation.text = translation
        binding.ibCopy.visibility = View.VISIBLE
        binding.ibCopy.setOnClickListener {
            copyToClipboard(context, "tap", translation)
            showToast(context, R.string.copied_toast)
        }
        val targetLanguageTag = readLanguageTag(3) ?: defaultTargetLanguageTag
        val locale = Locale.forLanguageTag(targetLanguageTag)
        binding.ibSpeak.setOnClickListener {
            textSpeech?.apply {
                // The speak button toggles: a tap while speech is playing stops it instead of
                // restarting.
                if(getTts().isSpeaking)
                    stop()
                else
                speak(translation, locale)
            }
        }

        // Speech support is checked 400 ms later on the view's handler. Until then the speak
        // button stays hidden, and it appears only if the target locale is supported.
        binding.rootView.postDelayed({
            val isLanguageSupported = textSpeech?.isLanguageSupported(locale) ?: false
            if (isLanguageSupported) {
                binding.ibSpeak.visibility = View.VISIBLE
            } else {
                binding.ibSpeak.visibility = View.GONE
            }
        },400)
        hideLoadingView()
        logSuccessTrans("server")
    }

    /**
     * With no throwable, "unknown" is logged as the error message.
     */
    private fun translateFailure(tr: Throwable? = null) {
        binding.tvTranslation.setText(R.string.text_translating_error)
        hideLoadingView()
        logFailureTrans("server", tr?.localizedMessage ?: "unknown")
    }

    private fun showToast(context: Context, message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Tints the indeterminate spinner with the primary color before showing it.
     */
    private fun showLoadingView() {
        binding.progressBar.indeterminateDrawable.setColorFilter(
            context.resources.getColor(R.color.colorPrimary),
            PorterDuff.Mode.SRC_IN)
        binding.progressBar.show()
    }

    private fun hideLoadingView() {
        binding.progressBar.hide()
    }

    /**
     * Returns false and builds nothing when overlays are not allowed. The dialog is shown before
     * initView and translate because both need the binding it creates.
     */
    fun show(): Boolean {
        if (canDrawOverlays(context)) {
            alertDialog = createDialog(context).apply {
                setOnDismissListener { onDismiss(it) }
            }
            alertDialog?.show()
            initView()
            translate()
            return true
        }
        return false
    }

    fun isShow() = alertDialog?.isShowing ?: false

    /**
     * Forwards the loaded language list to onChanged(list).
     */
    class LanguageObserver(private val manager: TapTranslateDialogManager) : Observer<List<Locale>> {
        private val reference = WeakReference(manager)

        override fun onChanged(list: List<Locale>) {
            val manager = reference.get()
            manager?.onChanged(list)
        }
    }

    /**
     * Forwards each translation result, including null, to onChanged(result).
     */
    class ResultObserver(manager: TapTranslateDialogManager) : Observer<HiTranslator.Result> {
        private val reference = WeakReference(manager)

        override fun onChanged(result: HiTranslator.Result?) {
            reference.get()?.onChanged(result)
        }
    }

    /**
     * Builds the language picker from the loaded list, showing each Locale's display language.
     */
    fun onChanged(list: List<Locale>) {
        val optionArray: Array<CharSequence> = Array(list.size) {
            list[it].displayLanguage
        }

        // The observer is removed at once, so each tap on the language label opens exactly one
        // picker; the next tap attaches a new observer.
        languageLocaleList.removeObserver(languageObserver!!)
        val dialogBuilder =
                AlertDialog.Builder(context,
                    R.style.Theme_AppCompat_DayNight_Dialog)
        val dialog = dialogBuilder
                .setItems(optionArray) { _, which ->
                    val languageTag = list[which].toLanguageTag()
                    saveLanguageTag(3, languageTag)
                    setTargetLanguage()
                    translate()
                }
                .setTitle(R.string.title_language_guide)
                .create()
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Unlike the main dialog, the picker is always given the overlay window type, even when
        // the context is an Activity.
        dialog.window?.setType(type)
        dialog.show()
    }

    /**
     * A null result, or one with a null or empty translation, counts as a failure and is logged
     * with "unknown".
     */
    fun onChanged(result: HiTranslator.Result?) {
        val translation = result?.translation
        if (!TextUtils.isEmpty(translation)) {
            translateSuccess(translation!!)
        } else {
            translateFailure()
        }
    }
}
