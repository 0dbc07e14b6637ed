package com.cylerex.translate.dictionary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsInitializer
import app.speech.SpeechHelper
import com.cylerex.translate.dictionary.ui.DictionaryActivity
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import translationserver.TranslationServer

/**
 * Robolectric makes a new Application for each test, while singletons keep the old one:
 * forgetting them after each test keeps one test's app out of the next.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun forgetTheApp() {
        for ((type, name) in listOf(LocalBroadcastManager::class.java to "mInstance",
            ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance")) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        SpeechHelper.tts = null
        AnalyticsInitializer::class.java.getDeclaredField("mContext").apply { isAccessible = true }.set(null, null)
    }
}

/** Starts the translation stand-in once per run and points HiTranslator at it. */
fun startTranslationServer() {
    if (System.getProperty("hitranslator.server") == null) {
        val server = TranslationServer.start(0)
        System.setProperty("hitranslator.server", "http://127.0.0.1:" + server.address.port)
    }
}

/** Runs block with HiTranslator pointed at a local port where nothing listens, then points it back. */
fun <T> withServerDown(block: () -> T): T = withServerAt("http://127.0.0.1:1", block)

/** Runs block with HiTranslator pointed at address, then points it back. */
fun <T> withServerAt(address: String, block: () -> T): T {
    val server = System.getProperty("hitranslator.server")
    System.setProperty("hitranslator.server", address)
    try {
        return block()
    } finally {
        System.setProperty("hitranslator.server", server)
    }
}

fun startApp(intent: Intent? = null): ActivityController<DictionaryActivity> {
    startTranslationServer()
    val controller = Robolectric.buildActivity(DictionaryActivity::class.java, intent).setup()
    idle()
    return controller
}

/** Runs the main looper, moving its clock on, and lets background threads work. */
fun idle(millis: Long = 50) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The texts that a person sees on the activity's screen, in order. */
fun Activity.shownTexts(): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(window.decorView)
    return texts
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Starts the app and leaves the guide for the main screen. */
fun startMain(): DictionaryActivity {
    val activity = startApp().get()
    activity.click(R.id.btn_get)
    return activity
}

fun Activity.languageViewModel() = ViewModelProvider(
    this as androidx.activity.ComponentActivity,
    ViewModelProvider.AndroidViewModelFactory.getInstance(application)
)[app.ui.language.LanguageSelectionViewModel::class.java]

/** The names a list shows, in order. */
fun ListView.names(): List<String> = (0 until adapter.count).map { adapter.getItem(it).toString() }

fun ListView.pick(name: String) {
    performItemClick(null, names().indexOf(name), 0)
    idle()
}

/** The names the language picker lists. */
fun Activity.pickerNames(): List<String> = findViewById<ListView>(R.id.list_language).names()

fun Activity.pick(name: String) = findViewById<ListView>(R.id.list_language).pick(name)

/** Picks the item of that name in the latest list dialog. */
fun pickInDialog(name: String) =
    (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.pick(name)

/** Lets the store app answer the companion app's market page; returns that page's intent. */
fun registerMarketPage(context: Context): Intent {
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cylerex.translate"))
        .setPackage("com.android.vending")
    shadowOf(context.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
    })
    return market
}
