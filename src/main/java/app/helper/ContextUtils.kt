/*
 * Small Context helpers for the clipboard, store and launch intents, analytics, the overlay
 * permission, translation and the remote key and secret. Each extension has a top-level twin with
 * an explicit JVM name, so Java can call it as a static function that takes the context first.
 * Logging and the key and secret readers first call AnalyticsInitializer.initialize. Failures
 * while launching, logging or reading config are caught and printed, not thrown.
 */
package app.helper

import android.app.AppOpsManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.analytics.AnalyticsInitializer
import app.translate.TranslateLiveDataBlock
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig
import com.cylerex.tengine.Trans
import com.cylerex.translate.HiTranslator
import com.cylerex.translate.dictionary.R
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers

fun Context.copyToClipboard(label: CharSequence, text: CharSequence) {
    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is the package name, "_" and the given label, so label "word" in package
    // "a.b" gives "a.b_word"; only the text is what gets pasted.
    val clip = ClipData.newPlainText("${packageName}_$label", text)
    clipboardManager.setPrimaryClip(clip)
}

fun Context.openAppMarket(packageName: String) {
    val uri = Uri.parse("market://details?id=" + packageName)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.setPackage("com.android.vending")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The Play Store app is tried first; if nothing resolves, the web page is tried, then the
    // market scheme with any app.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    } else {
        // Google Play is not available: fall back to the web page, then to any market app
        val it = Intent(Intent.ACTION_VIEW)
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val uriApp = Uri.parse("market://details?id=$packageName")
        // The fallback reuses one intent and swaps its data to the market URI only when the web
        // URI finds no handler. When neither resolves, nothing is started and no error is raised.
        try {
            it.data = uriUrl
            if (it.resolveActivity(packageManager) != null) {
                startActivity(it)
            } else {
                it.data = uriApp
                if (it.resolveActivity(packageManager) != null) {
                    startActivity(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun Context.launchAppWithKey(packageName: String, key: String): Boolean {
    // Returns false at once when the package has no launch intent; otherwise the result tells
    // whether startActivity threw.
    val launchIntent =
        packageManager.getLaunchIntentForPackage(packageName) ?: return false
    // The key is passed to the launched app as a query parameter on the intent data.
    launchIntent.data = Uri.Builder()
        .scheme("hitranslate")
        .authority("com.zaz.translate")
        .path("launcher")
        .appendQueryParameter("key", key)
        .build()
    return try {
        startActivity(launchIntent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun Context.logEvent(eventId: String, params: Map<String, String>? = null) {
    try {
        AnalyticsInitializer.initialize(applicationContext)
        // A session is opened and closed around this single event, so it can be logged from any
        // Context; any failure is only printed.
        FlurryAgent.onStartSession(this)
        if (params == null) {
            FlurryAgent.logEvent(eventId)
        } else {
            FlurryAgent.logEvent(eventId, params)
        }
        FlurryAgent.onEndSession(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

@JvmName("logEventWith")
fun logEvent(context: Context, event: String, params: Map<String, String>? = null) = context.logEvent(event, params)

@JvmName("copyToClipboardWith")
fun copyToClipboard(context: Context, label: CharSequence, text: CharSequence) = context.copyToClipboard(label, text)

@JvmName("openAppMarketWith")
fun openAppMarket(context: Context, packageName: String) = context.openAppMarket(packageName)

@JvmName("launchAppWithKeyWith")
fun launchAppWithKey(context: Context, packageName: String, key: String) = context.launchAppWithKey(packageName, key)

@JvmName("canDrawOverlaysWith")
fun canDrawOverlays(context: Context) = context.canDrawOverlays()

@JvmName("translateAsLiveDataWith")
fun translateAsLiveData(context: Context, trans: Trans) = context.translateAsLiveData(trans)

fun Context.canDrawOverlays(): Boolean {
    // From API 23 the public check is used; below that only Xiaomi devices are checked and all
    // other devices are assumed to allow overlays.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Settings.canDrawOverlays(this)
    } else {
        if (isXiaomiDevice()) {
            isAlertWindowAllowed(this)
        } else {
            true
        }
    }
}

/**
 * The comparison ignores case, so any capitalisation of the manufacturer string matches.
 */
fun isXiaomiDevice(): Boolean = Build.MANUFACTURER.equals("XiaoMi", ignoreCase = true)

fun isAlertWindowAllowed(context: Context): Boolean {
    // AppOpsManager.checkOp is not public API, so it is called through reflection.
    try {
        // Every failure path in this function returns true, so a missing service, a missing method
        // or a failed call all count as allowed rather than blocking the caller.
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) ?: return true
        // checkOp is looked up with an int op, an int uid and a package name; outside a binder
        // call, getCallingUid returns this process's own uid.
        val method: Method = appOpsManager.javaClass
            .getMethod(
                "checkOp",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
        // A null return counts as allowed. A non-Int return throws ClassCastException inside this
        // try, and that also yields true.
        val result: Int = try {
            (method.invoke(
                appOpsManager,
                24,
                Binder.getCallingUid(),
                context.packageName
            ) ?: return true) as Int
        } catch (e: Exception) {
            Log.i("PermissionHelper", "invokeCheckOp exception ", e)
            return true
        }
        // Only MODE_ALLOWED passes; every other mode, such as MODE_IGNORED or MODE_ERRORED, yields
        // false.
        return result == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        Log.e(
            "PermissionHelper",
            "isAlertWindowAllowed exception",
            e
        )
        return true
    }
}

/**
 * The block runs on the IO dispatcher while the LiveData has an active observer. It receives
 * server codes, not engine codes: for example, "zh" is looked up and becomes "zh-Hans".
 */
fun Context.translateAsLiveData(trans: Trans): LiveData<HiTranslator.Result> {
    // An unsupported language code yields null here, and that null is passed on unchanged.
    val sourceLang = HiTranslator.supportLanguageMap[trans.from]
    val targetLang = HiTranslator.supportLanguageMap[trans.to]
    return liveData(
        context = Dispatchers.IO,
        block = TranslateLiveDataBlock(
            context = this@translateAsLiveData,
            sourceLanguage = sourceLang,
            targetLanguage = targetLang,
            trans = trans
        )
    )
}

// Decodes Base64 twice, then reverses the resulting text.
fun String.decodeBase64Reversed(): String {
    // The inner decode must yield text that is itself Base64; reversal happens last, so a second
    // decode yielding "cba" returns "abc".
    return Base64.decode(
        Base64.decode(
            this,
            Base64.DEFAULT
        ).toString(Charsets.UTF_8), Base64.DEFAULT
    ).toString(Charsets.UTF_8).reversed()
}

// Remote config value, falling back to the bundled encoded resource.
fun Context.getSubscriptionKey(): String {
    var key = ""
    try {
        AnalyticsInitializer.initialize(applicationContext)
        // A null or absent remote value, or any exception while reading it, leaves the key empty
        // so the bundled resource is used instead.
        key = FlurryConfig.getInstance().getString("server_subscription_key", null) ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
    }
    if (TextUtils.isEmpty(key)) {
        // TextUtils.isEmpty treats an empty remote string like a missing one, so that case also
        // falls back to the resource.
        key = resources.getString(R.string.s_ky).decodeBase64Reversed()
    }
    return key
}

// Remote config value, falling back to the bundled encoded resource.
fun Context.getSubscriptionSecret(): String {
    var secret = ""
    try {
        AnalyticsInitializer.initialize(applicationContext)
        // The secret is read under its own remote key, so the key can come from remote config
        // while the secret comes from the resource, or the other way round.
        secret = FlurryConfig.getInstance().getString("server_subscription_secret", null) ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
    }
    if (TextUtils.isEmpty(secret)) {
        // The secret follows the same fallback rule as the key.
        secret = resources.getString(R.string.s_st).decodeBase64Reversed()
    }
    return secret
}

/**
 * requireActivity throws when the fragment is detached, and the cast fails when the host is not an
 * AppCompatActivity. A missing action bar is simply skipped.
 */
fun Fragment.hideActionBar() {
    (requireActivity() as AppCompatActivity).supportActionBar?.hide()
}
