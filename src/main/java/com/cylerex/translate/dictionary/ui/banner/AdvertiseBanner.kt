/*
 * A banner view filled through bind() that, when tapped, opens its target URL or, failing that,
 * the app-market page. The click handler is installed on attach and removed on detach. Any
 * listener set from outside is kept separately and runs after the banner's own handling.
 */
package com.cylerex.translate.dictionary.ui.banner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.helper.openAppMarket
import com.bumptech.glide.Glide
import com.cylerex.translate.dictionary.R

class AdvertiseBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    class BannerConfig {
        var iconUrl: String? = null
        var title: String? = null
        var summary: String? = null
        var targetUrl: String? = null
    }

    /**
     * Stays null until bind; a click then goes straight to the app market.
     */
    private var config: BannerConfig? = null
    private var clickListener: OnClickListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setOnClickListener(null)
    }

    /**
     * Only this instance is installed on super. Any other listener is stored. Null clears both, so
     * detaching also drops the outside listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // only this instance is set on super; an outside listener is kept
        // and called after the internal click handling
        when (l) {
            this -> super.setOnClickListener(l)
            else -> clickListener = l
        }

        if (l == null) {
            clickListener = null
            super.setOnClickListener(null)
        }
    }

    override fun onClick(v: View?) {
        // Only clicks on the banner itself are handled.
        if (v == this) {
            run openLink@ {
                try {
                    // A non-empty URL opens an ACTION_VIEW intent, and return@openLink skips the
                    // market. An empty URL, or a failure to parse or start it, falls through to
                    // openAppMarket.
                    if (!TextUtils.isEmpty(config?.targetUrl)) {
                        val uri = Uri.parse(config?.targetUrl!!)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = uri
                        // The banner lives in a dialog over other apps, built on the app's context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        return@openLink
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                context.openAppMarket("com.cylerex.translate")
            }
            // Runs after either path.
            clickListener?.onClick(v)
        }
    }

    /**
     * Each call builds a fresh config; for example, bind { title = "X" } shows "X" and the default
     * summary string.
     */
    fun bind(builder: BannerConfig.() -> Unit) {
        val config = BannerConfig().apply {
            builder()
        }
        run {
            this.config = config
            val icon = findViewById<ImageView>(R.id.icon)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            val tvSummary = findViewById<TextView>(R.id.tv_summary)
            val btnCommit = findViewById<Button>(R.id.btn_commit)
            // With an empty icon URL the current image is left unchanged.
            if (!TextUtils.isEmpty(config.iconUrl)) {
                Glide.with(icon).load(config.iconUrl).into(icon)
            }
            tvTitle.text = config.title ?: resources.getString(R.string.hi_translate)
            tvSummary.text = config.summary ?: resources.getString(R.string.hi_translate_summary)
        }
    }

}
