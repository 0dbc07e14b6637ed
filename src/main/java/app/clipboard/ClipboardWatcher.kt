/*
 * Watches the system clipboard and forwards text copied elsewhere to the rest of the app.
 * Constructing a ClipboardWatcher registers its ClipboardListener with the ClipboardManager. On
 * each clip change, the listener skips clips whose label starts with this app's package name. It
 * acts only when the "key_tap_enabled" preference is true. It then sends the first item's text as
 * a local ACTION_BROADCAST_COPY broadcast.
 */
package app.clipboard

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ClipboardWatcher(context: Context) {

    /**
     * Created once per watcher, so each call to registerListener removes and adds the same
     * listener instance.
     */
    private val listener by lazy { ClipboardListener(context) }

    init {
        registerListener(context)
    }

    fun registerListener(context: Context) {
        val clipboardService = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Removing before adding means repeated registerListener calls leave the listener
        // registered only once.
        clipboardService.removePrimaryClipChangedListener(listener)
        clipboardService.addPrimaryClipChangedListener(listener)
    }

    class ClipboardListener(val context: Context) : ClipboardManager.OnPrimaryClipChangedListener {
        override fun onPrimaryClipChanged() {
            try {
                val clipboardManager = (context.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
                val clip = clipboardManager.primaryClip
                val label = clip?.description?.label
                val tapEnabled = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("key_tap_enabled", false)
                //copy by in app
                if (label?.startsWith(context.packageName) == true) {
                    return
                }
                if (tapEnabled) {

                    // A null clip does not return here, because null == 0 is false, so the
                    // broadcast goes out with a null text extra.
                    if (clip?.itemCount == 0) {
                        return
                    }
                    val text = clip?.getItemAt(0)?.text?.toString()
                    Intent("ACTION_BROADCAST_COPY").apply {
                        putExtra("EXTRA_COPY_TEXT", text)
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(this)
                    }
                }
            } catch (e: Exception) {
                // Any exception is printed and swallowed, so one failed clip change does not stop
                // later callbacks.
                e.printStackTrace()
            }
        }
    }
}
