/*
 * Returns the offered tags in table order, rebuilt on every call; the result does not depend on
 * the context passed in.
 */
package com.cylerex.translate.language

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel

import com.cylerex.tengine.lang.offeredLanguages

class LanguageViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        // Tags of the offered languages, without "auto".
        @Suppress("UNUSED_PARAMETER")
        fun loadLanguageList(context: Context): List<String> = offeredLanguages.map { it.tag }
    }
}
