/*
 * Holds the language table: each Language ties a locale tag to an engine code and a server code,
 * and "auto" is kept out of the offered list. languageTagToLangMap puts "auto" in front and maps
 * tag to engine code, so "zh-CN" gives "zh" and "auto" gives "auto".
 */
package com.cylerex.tengine.lang

// tag is what Locale.toLanguageTag() gives, code the engine's code, serverCode the server's code.
class Language(val tag: String, val code: String, val serverCode: String)

val autoLanguage = Language("auto", "auto", "auto")

// The only list of offered languages; every other language list or map derives from it.
val offeredLanguages: List<Language> = listOf(
    Language("en", "en", "en"),
    Language("fr", "fr", "fr"),
    Language("de", "de", "de"),
    Language("es", "es", "es"),
    Language("it", "it", "it"),
    Language("pt", "pt", "pt"),
    Language("ru", "ru", "ru"),
    Language("ja", "ja", "ja"),
    Language("ko", "ko", "ko"),
    Language("zh-CN", "zh", "zh-Hans")
)

// A fresh map on each call, because callers clear it after use.
fun languageTagToLangMap(): MutableMap<String, String> =
    (listOf(autoLanguage) + offeredLanguages).associateTo(HashMap()) { it.tag to it.code }
