/*
 * Holds the four views of the copy-to-translate settings layout and builds them from an inflated
 * root. bind() looks each child up by id in a fixed order and stops at the first one that is
 * absent. At that point id still holds the absent view's id, so the thrown message names exactly
 * that view. The root is cast to LinearLayout only after all three children are found, so a root
 * of another type fails with a ClassCastException instead.
 */
package app.dictionary.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

/**
 * View references for the copy-to-translate settings screen.
 */
public final class FragmentTapTranslateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SwitchCompat switchTap;

    @NonNull
    public final LinearLayout layoutLanguage;

    @NonNull
    public final TextView tvLanguageSummary;

    public FragmentTapTranslateBinding(
            @NonNull LinearLayout rootView,
            @NonNull SwitchCompat switchTap,
            @NonNull LinearLayout layoutLanguage,
            @NonNull TextView tvLanguageSummary) {
        this.rootView = rootView;
        this.switchTap = switchTap;
        this.layoutLanguage = layoutLanguage;
        this.tvLanguageSummary = tvLanguageSummary;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTapTranslateBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block to the single throw below, so
        // reaching the return means all three views were found.
        missingId:
        {
            id = R.id.switch_tap;
            SwitchCompat switchTap = rootView.findViewById(id);
            if (switchTap == null) break missingId;
            id = R.id.layout_language;
            LinearLayout layoutLanguage = rootView.findViewById(id);
            if (layoutLanguage == null) break missingId;
            id = R.id.tv_language_summary;
            TextView tvLanguageSummary = rootView.findViewById(id);
            if (tvLanguageSummary == null) break missingId;
            return new FragmentTapTranslateBinding((LinearLayout) rootView, switchTap, layoutLanguage, tvLanguageSummary);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
