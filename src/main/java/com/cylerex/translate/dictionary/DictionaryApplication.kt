/*
 * Builds HiDictionary once per process when the application starts, before any activity or service
 * is created.
 */
package com.cylerex.translate.dictionary

import android.app.Application

/**
 * The app's start: builds HiDictionary, which watches the clipboard, registers the dialog
 * receiver and starts the stores and remote config.
 */
class DictionaryApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        HiDictionary.Builder(this).build()
    }
}
