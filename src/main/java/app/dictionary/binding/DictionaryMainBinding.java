/*
 * Holds typed references to the views of the dictionary main screen. The static bind walks a view
 * tree the caller has already inflated and looks up each required child by id in a fixed order.
 * Once every child is found, it hands them all to the constructor. The first id it cannot find
 * ends the walk with a NullPointerException naming that id. The toolbar child is wrapped in its
 * own TitleBarBinding, so the views inside the title bar must be present too.
 */
package app.dictionary.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

public final class DictionaryMainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton ibChange;

    @NonNull
    public final AppCompatImageButton ibClear;

    @NonNull
    public final AppCompatImageButton ivVoice;

    @NonNull
    public final AppCompatImageButton ibSpeak;

    @NonNull
    public final AppCompatImageButton ivTranslate;

    @NonNull
    public final AppCompatImageButton ibCopy;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    /**
     * Nested binding for the title bar under id toolbar, built by TitleBarBinding.bind from that
     * child view rather than held as a plain view.
     */
    @NonNull
    public final TitleBarBinding toolbar;

    @NonNull
    public final TextView tvSourceLang;

    @NonNull
    public final TextView tvTargetLang;

    @NonNull
    public final TextView tvTranslation;

    @NonNull
    public final EditText etText;

    /**
     * Receives every view that bind checked but stores only the root and the twelve views that
     * have public fields; barrier, view, group, guideline, space and viewVoiceStart must exist for
     * bind to succeed, yet no field keeps them.
     */
    public DictionaryMainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier,
            @NonNull View view,
            @NonNull EditText etText,
            @NonNull Group group,
            @NonNull Guideline guideline,
            @NonNull AppCompatImageButton ibChange,
            @NonNull AppCompatImageButton ibClear,
            @NonNull AppCompatImageButton ivVoice,
            @NonNull AppCompatImageButton ibSpeak,
            @NonNull AppCompatImageButton ivTranslate,
            @NonNull AppCompatImageButton ibCopy,
            @NonNull ContentLoadingProgressBar progressBar,
            @NonNull Space space,
            @NonNull TitleBarBinding toolbar,
            @NonNull TextView tvSourceLang,
            @NonNull TextView tvTargetLang,
            @NonNull TextView tvTranslation,
            @NonNull View viewVoiceStart) {
        this.rootView = rootView;
        this.etText = etText;
        this.ibChange = ibChange;
        this.ibClear = ibClear;
        this.ivVoice = ivVoice;
        this.ibSpeak = ibSpeak;
        this.ivTranslate = ivTranslate;
        this.ibCopy = ibCopy;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.tvSourceLang = tvSourceLang;
        this.tvTargetLang = tvTargetLang;
        this.tvTranslation = tvTranslation;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same ConstraintLayout that bind received as its root argument.
        return rootView;
    }

    @NonNull
    public static DictionaryMainBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a break leaves the block it still holds the
        // id that came back null, and the throw below turns it into a resource name.
        int id;
        // Labeled block: any break skips the remaining lookups and the return and lands on the
        // throw, so only a pass where every lookup succeeds reaches the return.
        missingId:
        {
            id = R.id.barrier;
            Barrier barrier = rootView.findViewById(id);
            if (barrier == null) break missingId;
            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) break missingId;
            id = R.id.et_text;
            EditText etText = rootView.findViewById(id);
            if (etText == null) break missingId;
            id = R.id.group;
            Group group = rootView.findViewById(id);
            if (group == null) break missingId;
            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) break missingId;
            id = R.id.ib_change;
            AppCompatImageButton ibChange = rootView.findViewById(id);
            if (ibChange == null) break missingId;
            id = R.id.ib_clear;
            AppCompatImageButton ibClear = rootView.findViewById(id);
            if (ibClear == null) break missingId;
            id = R.id.iv_voice;
            AppCompatImageButton ivVoice = rootView.findViewById(id);
            if (ivVoice == null) break missingId;
            id = R.id.ib_speak;
            AppCompatImageButton ibSpeak = rootView.findViewById(id);
            if (ibSpeak == null) break missingId;
            id = R.id.iv_translate;
            AppCompatImageButton ivTranslate = rootView.findViewById(id);
            if (ivTranslate == null) break missingId;
            id = R.id.ib_copy;
            AppCompatImageButton ibCopy = rootView.findViewById(id);
            if (ibCopy == null) break missingId;
            id = R.id.progress_bar;
            ContentLoadingProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) break missingId;
            // The Space found under id center is the one the constructor receives as its space
            // parameter.
            id = R.id.center;
            Space center = rootView.findViewById(id);
            if (center == null) break missingId;
            id = R.id.toolbar;
            // Looked up as a plain View because it is the root of the title bar, whose own
            // children TitleBarBinding.bind then checks; a missing inner view makes that nested
            // bind throw with the inner id rather than toolbar.
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) break missingId;
            TitleBarBinding toolbarBinding = TitleBarBinding.bind(toolbar);
            id = R.id.tv_source_lang;
            TextView tvSourceLang = rootView.findViewById(id);
            if (tvSourceLang == null) break missingId;
            id = R.id.tv_target_lang;
            TextView tvTargetLang = rootView.findViewById(id);
            if (tvTargetLang == null) break missingId;
            id = R.id.tv_translation;
            TextView tvTranslation = rootView.findViewById(id);
            if (tvTranslation == null) break missingId;
            id = R.id.view_voice_start;
            View viewVoiceStart = rootView.findViewById(id);
            if (viewVoiceStart == null) break missingId;
            // The cast assumes the root passed in is a ConstraintLayout; any other root type fails
            // here with ClassCastException, after all lookups have already succeeded.
            return new DictionaryMainBinding((ConstraintLayout) rootView, barrier, view, etText, group, guideline,
                    ibChange, ibClear, ivVoice, ibSpeak, ivTranslate, ibCopy, progressBar, center, toolbarBinding,
                    tvSourceLang, tvTargetLang, tvTranslation, viewVoiceStart);
        }
        // For example, if tv_target_lang is absent, the breaks skip tv_translation and
        // view_voice_start, and the message ends with tv_target_lang's full resource name as
        // getResourceName formats it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
