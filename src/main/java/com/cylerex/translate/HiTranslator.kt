/*
 * Sends one text to the translation server as a form-encoded POST and returns a Result. Builder
 * fields left unset stay empty strings. The cache is shared by all instances and keyed on source,
 * target and text, so a repeated request returns the stored result with no network call. Only
 * successes are cached. Cache reads and writes are synchronized, but the network call is not, so
 * two threads that miss at the same time both reach the server and the later write wins.
 */
package com.cylerex.translate

import com.cylerex.tengine.lang.autoLanguage
import com.cylerex.tengine.lang.offeredLanguages
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the translation server. execute() blocks, so call it off the main thread; the server
 * address is read from the "hitranslator.server" system property on every call.
 */
class HiTranslator private constructor(
    private val appKey: String,
    private val secret: String,
    private val sourceLanguage: String,
    private val targetLanguage: String,
    private val text: String
) {

    companion object {
        // Engine code to the server's code, "auto" included.
        val supportLanguageMap: Map<String, String> =
            (listOf(autoLanguage) + offeredLanguages).associate { it.code to it.serverCode }

        private const val CACHE_SIZE = 100

        /**
         * With the default insertion order, adding a 101st entry drops the first-inserted one,
         * even if it was just read.
         */
        private val cache = object : LinkedHashMap<Triple<String, String, String>, Result>() {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Triple<String, String, String>, Result>?) =
                size > CACHE_SIZE
        }
    }

    class Builder {
        private var appKey = ""
        private var secret = ""
        private var sourceLanguage = ""
        private var targetLanguage = ""
        private var text = ""

        fun setAppKey(appKey: String) = apply { this.appKey = appKey }
        fun setSecret(secret: String) = apply { this.secret = secret }
        fun setSourceLanguage(language: String) = apply { sourceLanguage = language }
        fun setTargetLanguage(language: String) = apply { targetLanguage = language }
        fun setText(text: String) = apply { this.text = text }

        fun build() = HiTranslator(appKey, secret, sourceLanguage, targetLanguage, text)
    }

    data class Result(
        val source: String?,
        val target: String,
        val text: String,
        val translation: String?,
        val code: Int,
        val valueMessage: String?,
        val isSuccess: Boolean,
        val isCache: Boolean
    )

    fun execute(): Result {
        val cacheKey = Triple(sourceLanguage, targetLanguage, text)
        /**
         * copy() marks only the returned value; the stored entry keeps isCache false.
         */
        synchronized(cache) { cache[cacheKey] }?.let { return it.copy(isCache = true) }

        val server = System.getProperty("hitranslator.server", "http://127.0.0.1:8765")
        /**
         * Each value is URL-encoded as UTF-8, so the text "a b&c" is sent as text=a+b%26c.
         */
        val body = listOf(
            "key" to appKey,
            "secret" to secret,
            "from" to sourceLanguage,
            "to" to targetLanguage,
            "text" to text
        ).joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode(value, "UTF-8") }

        /**
         * trimEnd strips trailing slashes, so a base ending in "/" still gives a single slash
         * before "translate".
         */
        val connection = URL(server.trimEnd('/') + "/translate").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val status = connection.responseCode
            // Statuses of 400 and above are read from the error stream, so an error reply's JSON
            // message still reaches the failure result.
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            // An answer that is not JSON throws here; the caller turns that into a failure result.
            val json = JSONObject(stream.bufferedReader(Charsets.UTF_8).use { it.readText() })
            // The code falls back to the HTTP status when the reply has none. A 200 reply without
            // a code field gets code 200, which is not 0, so it is a failure.
            val code = json.optInt("code", status)
            if (status != HttpURLConnection.HTTP_OK || code != 0) {
                // optString returns an empty string, not null, when the reply has no message.
                return Result(sourceLanguage, targetLanguage, text, null, code, json.optString("message"), false, false)
            }
            // The source falls back to the requested one when the reply has no "from". getString
            // throws when "translation" is absent, so no result is built in that case.
            val result = Result(
                json.optString("from", sourceLanguage), targetLanguage, text,
                json.getString("translation"), 0, null, true, false
            )
            synchronized(cache) { cache[cacheKey] = result }
            return result
        } finally {
            // disconnect runs on every path, including the early failure return and thrown
            // exceptions.
            connection.disconnect()
        }
    }
}
