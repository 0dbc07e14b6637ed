/*
 * Pairs the bubble's root view with its animation view. There is no bind() here, so whoever
 * inflates the layout must find both views and pass them to the constructor. getRoot() returns the
 * concrete TapOverlayView type, so callers need no cast.
 */
package app.dictionary.binding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerex.translate.dictionary.ui.clipboard.TapOverlayView;

/**
 * View references for the floating bubble; TapOverlay inflates the layout and passes them in.
 */
public final class LayoutTapOverlayViewBinding implements ViewBinding {
    @NonNull
    public final TapOverlayView rootView;

    @NonNull
    public final LottieAnimationView lottie;

    public LayoutTapOverlayViewBinding(@NonNull TapOverlayView rootView, @NonNull LottieAnimationView lottie) {
        this.rootView = rootView;
        this.lottie = lottie;
    }

    @Override
    @NonNull
    public TapOverlayView getRoot() {
        return rootView;
    }
}
