package com.cylerex.translate.dictionary.ui.clipboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of the floating bubble that TapOverlay adds over other apps.
 */
class TapOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
