package app.dictionary.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

/**
 * View references for the translate header. inflate builds it from the translate_header layout,
 * with rootView as the layout's top ConstraintLayout.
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

    @NonNull
    public static TranslateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.translate_header, null, false));
    }

    @NonNull
    public static TranslateHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.header;
            View header = rootView.findViewById(id);
            if (header == null) break missingId;
            HeaderBinding headerBinding = HeaderBinding.bind(header);
            id = R.id.web_head;
            Guideline webHead = rootView.findViewById(id);
            if (webHead == null) break missingId;
            id = R.id.guide1;
            Guideline guide1 = rootView.findViewById(id);
            if (guide1 == null) break missingId;
            id = R.id.guide2;
            Guideline guide2 = rootView.findViewById(id);
            if (guide2 == null) break missingId;
            id = R.id.guide3;
            Guideline guide3 = rootView.findViewById(id);
            if (guide3 == null) break missingId;
            id = R.id.guide4;
            Guideline guide4 = rootView.findViewById(id);
            if (guide4 == null) break missingId;
            id = R.id.first_button;
            ImageButton firstButton = rootView.findViewById(id);
            if (firstButton == null) break missingId;
            id = R.id.second_button;
            ImageButton secondButton = rootView.findViewById(id);
            if (secondButton == null) break missingId;
            id = R.id.web_head2;
            ImageView webHead2 = rootView.findViewById(id);
            if (webHead2 == null) break missingId;
            id = R.id.third_button;
            ImageButton thirdButton = rootView.findViewById(id);
            if (thirdButton == null) break missingId;
            id = R.id.progress_bar;
            ContentLoadingProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) break missingId;
            id = R.id.hint;
            TextView hint = rootView.findViewById(id);
            if (hint == null) break missingId;
            id = R.id.hint2;
            TextView hint2 = rootView.findViewById(id);
            if (hint2 == null) break missingId;
            id = R.id.first_text;
            TextView firstText = rootView.findViewById(id);
            if (firstText == null) break missingId;
            id = R.id.second_text;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) break missingId;
            id = R.id.third_text;
            TextView thirdText = rootView.findViewById(id);
            if (thirdText == null) break missingId;
            return new TranslateHeaderBinding((ConstraintLayout) rootView, headerBinding, webHead, guide1, guide2, guide3,
                    guide4, firstButton, secondButton, webHead2, thirdButton, progressBar, hint, hint2, firstText,
                    secondText, thirdText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
