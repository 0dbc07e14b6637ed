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

/**
 * Holds direct references to the views of the dictionary main screen, so callers need no repeated
 * findViewById lookups. Every public view field is final and non-null.
 */
public final class DictionaryMainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final AppCompatImageButton clearButton;

    @NonNull
    public final AppCompatImageButton micButton;

    @NonNull
    public final AppCompatImageButton speakButton;

    @NonNull
    public final AppCompatImageButton favoriteButton;

    @NonNull
    public final AppCompatImageButton shareButton;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final TextView thirdLabel;

    @NonNull
    public final EditText searchInput;

    /**
     * All arguments must come from one inflated layout whose top view is rootView. Only the views
     * that have a matching field are kept after construction.
     */
    public DictionaryMainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier,
            @NonNull View view,
            @NonNull EditText searchInput,
            @NonNull Group group,
            @NonNull Guideline guideline,
            @NonNull AppCompatImageButton backButton,
            @NonNull AppCompatImageButton clearButton,
            @NonNull AppCompatImageButton micButton,
            @NonNull AppCompatImageButton speakButton,
            @NonNull AppCompatImageButton favoriteButton,
            @NonNull AppCompatImageButton shareButton,
            @NonNull ContentLoadingProgressBar progressBar,
            @NonNull Space space,
            @NonNull TitleBarBinding titleBar,
            @NonNull TextView firstLabel,
            @NonNull TextView secondLabel,
            @NonNull TextView thirdLabel,
            @NonNull View viewVoiceStart) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.micButton = micButton;
        this.speakButton = speakButton;
        this.favoriteButton = favoriteButton;
        this.shareButton = shareButton;
        this.progressBar = progressBar;
        this.titleBar = titleBar;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    /**
     * Returns the top layout that an Activity passes to setContentView or a Fragment returns from
     * onCreateView.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
