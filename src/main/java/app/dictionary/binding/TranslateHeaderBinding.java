/*
 * Binds the translate header layout, either from a view tree the caller already has (bind) or by
 * inflating translate_header first (inflate). bind requires sixteen children under the root,
 * checks them one by one in a fixed order, and throws a NullPointerException naming the first id
 * it cannot find. HeaderBinding.bind runs on the header child before any guideline is looked up.
 * Only the three buttons, the progress bar and the three text views are kept as fields.
 */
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
    public final ImageButton ibClose;

    @NonNull
    public final ImageButton ibCopy;

    @NonNull
    public final ImageButton ibSpeak;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final TextView tvTargetLang;

    @NonNull
    public final TextView tvTranslation;

    /**
     * Takes every view that bind checked; the header binding, the five guidelines, webHead2, hint
     * and hint2 are required, but no field stores them.
     */
    public TranslateHeaderBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull HeaderBinding header,
            @NonNull Guideline webHead,
            @NonNull Guideline guide1,
            @NonNull Guideline guide2,
            @NonNull Guideline guide3,
            @NonNull Guideline guide4,
            @NonNull ImageButton ibClose,
            @NonNull ImageButton ibCopy,
            @NonNull ImageView webHead2,
            @NonNull ImageButton ibSpeak,
            @NonNull ContentLoadingProgressBar progressBar,
            @NonNull TextView hint,
            @NonNull TextView hint2,
            @NonNull TextView tvText,
            @NonNull TextView tvTargetLang,
            @NonNull TextView tvTranslation) {
        this.rootView = rootView;
        this.ibClose = ibClose;
        this.ibCopy = ibCopy;
        this.ibSpeak = ibSpeak;
        this.progressBar = progressBar;
        this.tvText = tvText;
        this.tvTargetLang = tvTargetLang;
        this.tvTranslation = tvTranslation;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TranslateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, so the returned root is detached and
        // its layout_ attributes are not applied; the caller must add getRoot() to a container
        // itself.
        return bind(inflater.inflate(R.layout.translate_header, null, false));
    }

    @NonNull
    public static TranslateHeaderBinding bind(@NonNull View rootView) {
        // Holds the id currently being searched, so the throw after the block can name whichever
        // lookup came back null.
        int id;
        missingId:
        {
            id = R.id.header;
            View header = rootView.findViewById(id);
            if (header == null) break missingId;
            // The header child is passed on to HeaderBinding.bind, and the result goes only to the
            // constructor, which does not keep it.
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
            id = R.id.ib_close;
            ImageButton ibClose = rootView.findViewById(id);
            if (ibClose == null) break missingId;
            id = R.id.ib_copy;
            ImageButton ibCopy = rootView.findViewById(id);
            if (ibCopy == null) break missingId;
            // web_head2 is typed as an ImageView while web_head above is a Guideline; if a
            // declared type does not match the layout, the assignment from findViewById fails with
            // ClassCastException.
            id = R.id.web_head2;
            ImageView webHead2 = rootView.findViewById(id);
            if (webHead2 == null) break missingId;
            id = R.id.ib_speak;
            ImageButton ibSpeak = rootView.findViewById(id);
            if (ibSpeak == null) break missingId;
            id = R.id.progress_bar;
            ContentLoadingProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) break missingId;
            id = R.id.hint;
            TextView hint = rootView.findViewById(id);
            if (hint == null) break missingId;
            id = R.id.hint2;
            TextView hint2 = rootView.findViewById(id);
            if (hint2 == null) break missingId;
            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) break missingId;
            id = R.id.tv_target_lang;
            TextView tvTargetLang = rootView.findViewById(id);
            if (tvTargetLang == null) break missingId;
            id = R.id.tv_translation;
            TextView tvTranslation = rootView.findViewById(id);
            if (tvTranslation == null) break missingId;
            // The cast assumes the layout's top view is a ConstraintLayout, which is what the
            // class comment states for translate_header.
            return new TranslateHeaderBinding((ConstraintLayout) rootView, headerBinding, webHead, guide1, guide2, guide3,
                    guide4, ibClose, ibCopy, webHead2, ibSpeak, progressBar, hint, hint2, tvText,
                    tvTargetLang, tvTranslation);
        }
        // Example: if hint2 is missing, the break skips tv_text and every lookup after it, id
        // still equals R.id.hint2, and the message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
