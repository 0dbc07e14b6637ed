/*
 * A layout id of 0 makes the Fragment create no view. The back view is looked up as nullable, so
 * screens without it get no listener. A click goes through the activity's dispatcher, so
 * registered back callbacks run before the default back.
 */
package com.cylerex.translate.dictionary.ui.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cylerex.translate.dictionary.R

/**
 * Base of the app's screens: the layout id is optional, and the title bar's back button, where
 * the layout has one, does what the system back does.
 */
open class DefaultToolbarFragment(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_back)?.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
