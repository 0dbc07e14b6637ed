/*
 * Shows a guide screen with its own theme, and either skips straight to the main screen or waits
 * for the user. Once the view exists, it reads a setup counter from PufferDB, falling back to
 * SharedPreferences. If the counter is above 1 and the device is not being driven by the monkey
 * test tool, it navigates to the main screen at once. Otherwise the get button goes to the main
 * screen, and the back button or the home menu item closes the activity.
 */
package com.cylerex.translate.dictionary.ui.guide

import android.app.ActivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.helper.hideActionBar
import cafe.adriel.pufferdb.android.AndroidPufferDB
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment
import com.cylerex.translate.kv.KeyValue

@Keep
class GuideFragment : DefaultToolbarFragment() {
    private fun navigationToMain() {
        // Does nothing when the graph has no current destination.
        val destination = findNavController().currentDestination ?: return
        // Guards repeated calls, such as the auto-skip followed by a click: once the guide is
        // left, the action would not resolve from the new destination.
        if (destination.id == R.id.guideFragment) {
            // Popping up to and including the guide removes it from the back stack, so pressing
            // back on the main screen does not return here.
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.guideFragment, true).build()
            val direction = ActionOnlyNavDirections(R.id.action_guideFragment_to_mainFragment)
            findNavController().navigate(direction, navOptions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true)
        hideActionBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cloning the inflater with a themed context applies the guide theme to this layout only,
        // leaving the activity theme unchanged.
        val themeInflater = inflater.cloneInContext(ContextThemeWrapper(context, R.style.DictionaryTheme_GuideTheme))
        return themeInflater.inflate(R.layout.fragment_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: a stored count of 2 skips the guide, while 0, 1 or a missing key (default 0)
        // shows it. A null from the fallback read counts as 0.
        if (!ActivityManager.isUserAMonkey() && (readKeyValue("key_setup_dictionary_count", 0) ?: 0) > 1) {
            navigationToMain()
            // Returning here skips wiring the button listeners.
            return
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_get)?.setOnClickListener {
            navigationToMain()
        }
        requireView().findViewById<AppCompatImageButton>(R.id.iv_back)?.setOnClickListener {
            requireActivity().finish()
        }
    }

    // Reads a value from PufferDB, falling back to the default SharedPreferences when PufferDB fails
    private inline fun <reified T : Any> readKeyValue(key: String, default: T): T? =
        try {
            val puffer = AndroidPufferDB.withDefault()
            // Checking contains first means a missing key yields the caller's default.
            if (puffer.contains(key)) puffer.get(key, default) else default
        } catch (e: Exception) {
            e.printStackTrace()
            val preferences = KeyValue.defaultSharedPrefer()
            // The reified T picks the matching SharedPreferences getter. Other types return the
            // default, and null preferences yield null.
            when (T::class) {
                String::class -> preferences?.getString(key, default as? String) as? T
                Int::class -> preferences?.getInt(key, default as Int) as? T
                Float::class -> preferences?.getFloat(key, (default as? Float) ?: 0f) as? T
                Boolean::class -> preferences?.getBoolean(key, (default as? Boolean) ?: false) as? T
                Long::class -> preferences?.getLong(key, (default as? Long) ?: 0L) as? T
                else -> default
            }
        }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().finish()
        }
        // The super result is returned even after finish has been requested.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
