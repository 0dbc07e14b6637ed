/*
 * Wraps the translate dialog header's root and its one required banner view. bind() looks the
 * banner up by id and throws a NullPointerException naming that id when it is absent. Otherwise it
 * casts the given root to ConstraintLayout, so the root must be of that type.
 */
package app.dictionary.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;
import com.cylerex.translate.dictionary.ui.banner.AdvertiseBanner;

/**
 * View references for the translate dialog's header, which holds the banner.
 */
public final class HeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AdvertiseBanner bannerHiTranslate;

    public HeaderBinding(@NonNull ConstraintLayout rootView, @NonNull AdvertiseBanner bannerHiTranslate) {
        this.rootView = rootView;
        this.bannerHiTranslate = bannerHiTranslate;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View rootView) {
        // Keeping the id in a local lets the error message resolve this same id back to its
        // resource name.
        int id = R.id.banner_hi_translate;
        AdvertiseBanner bannerHiTranslate = rootView.findViewById(id);
        if (bannerHiTranslate == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new HeaderBinding((ConstraintLayout) rootView, bannerHiTranslate);
    }
}
