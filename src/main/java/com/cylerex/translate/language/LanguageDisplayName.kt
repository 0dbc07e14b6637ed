/*
 * "auto" shows as the localised auto-detect string. Any other tag shows as the name Locale gives
 * in the default display locale, so "fr" is "French" on an English device.
 */
package com.cylerex.translate.language

import android.content.Context

import com.cylerex.translate.dictionary.R

import java.util.Locale

// The JVM name keeps this apart from the two-argument form below, which has the same signature.
@JvmName("contextLanguageDisplayName")
fun Context.languageDisplayName(tag: String): String =
    if (tag == "auto") getString(R.string.auto_detect) else Locale.forLanguageTag(tag).displayName

fun languageDisplayName(context: Context, tag: String): String = context.languageDisplayName(tag)
