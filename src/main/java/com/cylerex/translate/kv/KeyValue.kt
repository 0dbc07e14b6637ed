/*
 * init() must run before use, and until then defaultSharedPrefer() returns null. The same context
 * also initialises PufferDB.
 */
package com.cylerex.translate.kv

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import cafe.adriel.pufferdb.android.AndroidPufferDB

/**
 * The app's key-value stores: PufferDB, and the default shared preferences as its fallback.
 */
object KeyValue {

    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        AndroidPufferDB.init(context)
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun defaultSharedPrefer(): SharedPreferences? = preferences
}
