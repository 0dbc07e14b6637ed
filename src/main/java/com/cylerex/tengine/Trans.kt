/*
 * Carries one translation request's languages and text, plus a Result that is set later and can be
 * replaced or cleared with null. Result exposes its error and resultFrom arguments as errorMessage
 * and source.
 */
package com.cylerex.tengine

class Trans(val from: String, val to: String, val text: String) {

    private var mResult: Result? = null

    val result: Result?
        get() = mResult

    fun setResult(result: Result?) {
        mResult = result
    }

    // Code 0 is success; source names where the translation came from, e.g. "server" or "store".
    class Result(
        val code: Int,
        val translation: String? = null,
        error: String? = null,
        resultFrom: String? = null
    ) {
        val errorMessage: String? = error
        val source: String? = resultFrom
    }
}
