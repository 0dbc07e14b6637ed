/*
 * Shows a themed setup screen whose animation, when tapped, tries to launch another app by package
 * name and otherwise opens that package in the app market. The package name comes from a Flurry
 * config value, read after analytics is initialized. Each path logs its own analytics event. Every
 * step catches and prints its exceptions, so a failure ends the click without further action.
 */
package com.cylerex.translate.dictionary.ui.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.airbnb.lottie.LottieAnimationView
import com.flurry.android.FlurryConfig
import app.analytics.AnalyticsInitializer
import app.helper.launchAppWithKey
import app.helper.logEvent
import app.helper.openAppMarket
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.base.DefaultToolbarFragment

class HTGuideFragment : DefaultToolbarFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds a fresh inflater from the themed context, so the layout resolves against this
        // fragment's theme.
        val themeInflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), R.style.DictionaryTheme_HiTranslateGuideTheme))
        return themeInflater.inflate(R.layout.fragment_h_t_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LottieAnimationView>(R.id.lottie_setup).setOnClickListener {
            // requireContext throws once the fragment is detached. In that case the click returns
            // without acting.
            val context = try {
                requireContext()
            } catch (e: Exception) {
                e.printStackTrace()
                return@setOnClickListener
            }
            // The package name comes from the Flurry config. A failure or a null value falls back
            // to "com.cylerex.translate".
            var packageName = try {
                // Analytics is initialized before the config instance is read. An exception from
                // either step ends in a null package name.
                AnalyticsInitializer.initialize(context.applicationContext)
                val config = FlurryConfig.getInstance()
                config.getString("hi_translate_package_name", null)
            } catch (e1: Exception) {
                e1.printStackTrace()
                null
            }
            if (packageName == null) {
                packageName = "com.cylerex.translate"
            }
            val launchKey = "YOUR_LAUNCH_KEY"
            try {
                // A false result means the launch did not happen, so the market page for the same
                // package is opened instead.
                if (launchAppWithKey(requireActivity(), packageName, launchKey)) {
                    logEvent(requireActivity(), "Hi_translate_click_enter_ht")
                } else {
                    openAppMarket(requireActivity(), packageName)
                    logEvent(requireActivity(), "Hi_translate_click_enter_gp")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
