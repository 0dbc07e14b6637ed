package app.dictionary.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

/**
 * View references for the translate header. There is no bind method, so the caller must find every
 * view and pass it in, with rootView as the layout's top ConstraintLayout.
 */
public final class TranslateHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final ImageButton secondButton;

    @NonNull
    public final ImageButton thirdButton;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    /**
     * Only the three buttons, the progress bar and the three text views are kept. The header
     * binding, guidelines, image and hint views are accepted but not stored.
     */
    public TranslateHeaderBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull HeaderBinding header,
            @NonNull Guideline webHead,
            @NonNull Guideline guide1,
            @NonNull Guideline guide2,
            @NonNull Guideline guide3,
            @NonNull Guideline guide4,
            @NonNull ImageButton firstButton,
            @NonNull ImageButton secondButton,
            @NonNull ImageView webHead2,
            @NonNull ImageButton thirdButton,
            @NonNull ContentLoadingProgressBar progressBar,
            @NonNull TextView hint,
            @NonNull TextView hint2,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.progressBar = progressBar;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
