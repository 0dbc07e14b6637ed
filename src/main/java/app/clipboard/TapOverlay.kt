/*
 * Floats a small Lottie view over other apps as a tap-to-translate shortcut. mContext must be
 * assigned before any other call, because the getters and lazy values read it. show() inflates the
 * view once, places it near the right edge of the screen, starts its animation and removes it five
 * seconds later. Tapping it reads the current clipboard text and sends it as a local
 * ACTION_SHOW_TRANSLATE_DIALOG broadcast. Window manager, binding and layout params are each built
 * once and then reused across every show.
 */
package app.clipboard

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dictionary.binding.LayoutTapOverlayViewBinding
import app.helper.logEvent
import com.airbnb.lottie.LottieAnimationView
import com.cylerex.translate.dictionary.R
import com.cylerex.translate.dictionary.ui.clipboard.TapOverlayView

object TapOverlay : View.OnClickListener {

    /**
     * Whichever context is set when a lazy value is first read stays captured in that value.
     */
    lateinit var mContext: Context

    private val layoutParamsLazy = lazy {
        // Uses TYPE_APPLICATION_OVERLAY on Android O and later, TYPE_PHONE before. NOT_FOCUSABLE
        // plus NOT_TOUCH_MODAL lets touches outside the small window reach the apps beneath.
        WindowManager.LayoutParams(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT).apply {
            gravity = Gravity.START or Gravity.TOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and later, the window may extend into a display cutout on the short edges.
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            format = PixelFormat.RGBA_8888
        }
    }

    private val windowManagerLazy = lazy {
        getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    private val bindingLazy = lazy {
        // The view is inflated with no parent. Its root must be a TapOverlayView or the cast below
        // fails, and a missing lottie child throws.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tap_overlay_view, null, false)
        val lottie: LottieAnimationView? = view.findViewById(R.id.lottie)
        if (lottie == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.lottie))
        }
        LayoutTapOverlayViewBinding(view as TapOverlayView, lottie)
    }

    fun getBinding(): LayoutTapOverlayViewBinding {
        return bindingLazy.value
    }

    fun getContext(): Context {
        return mContext
    }

    /**
     * Places the view one dp100 width in from the right edge, two fifths of the way down the
     * remaining height.
     */
    fun getStartPosition(): Point {
        val point = Point()
        val wm = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)
        var x: Int = point.x - getContext().resources.getDimension(R.dimen.dp100).toInt()
        var y: Int = point.y
        // With a 1080x1920 screen and dp100 at 300px, x = 780 and y = (1920 - 300) / 5 * 2 = 648,
        // using integer division.
        point.set(x, (y - getContext().resources.getDimension(R.dimen.dp100).toInt()) / 5 * 2)
        return point
    }

    @Synchronized
    fun show() {
        val binding = getBinding()
        // If the view is already showing, this returns early, so the five-second removal timer is
        // not restarted.
        if (ViewCompat.isAttachedToWindow(binding.root)) return
        val size = getContext().resources.getDimension(R.dimen.dp100).toInt()
        val layoutParams = layoutParamsLazy.value
        layoutParams.apply {
            width = size
            height = size
        }
        val position = getStartPosition()
        layoutParams.x = position.x
        layoutParams.y = position.y
        if (ViewCompat.isAttachedToWindow(binding.root).not()) {
            try {
                windowManagerLazy.value.addView(binding.root, layoutParams)
            } catch (e: Exception) {
                e.printStackTrace()
                // If addView throws, the animation, click listener and removal timer are never set
                // up.
                return
            }
        }
        binding.lottie.apply {
            this.setImageAssetsFolder("copy_floating/images")
            this.setAnimation("copy_floating/data.json")
        }
        binding.root.setOnClickListener(this)
        // remove the overlay again after five seconds
        binding.root.postDelayed({
            try {
                // Errors are ignored, for example when the view has already been removed.
                windowManagerLazy.value.removeViewImmediate(getBinding().root)
            } catch (e: Exception) {
            }
        }, 5000)
        // Logged only after the view was added successfully.
        logEvent(getContext(), "Overlay_floating_show")
    }


    override fun onClick(v: View) {
        // Blocks repeat taps for five seconds so one tap sends only one broadcast.
        v.isClickable = false
        val clipboardService = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipboard = clipboardService.primaryClip
        val clipDescription = clipboardService.primaryClipDescription
        // A null clip or a clip with no items gives a null text extra.
        val clipboardText = if (clipboard?.itemCount == 0) null
        else clipboard?.getItemAt(0)
            ?.text?.toString()
        Intent("ACTION_SHOW_TRANSLATE_DIALOG").apply {
            putExtra("EXTRA_TRANSLATE_TEXT", clipboardText)
            putExtra("module_type", "module_clipboard")
            LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(this)
        }
        v.postDelayed({
            v.isClickable = true
        }, 5000)
        logEvent(v.context, "Overlay_floating_click")

    }


}
