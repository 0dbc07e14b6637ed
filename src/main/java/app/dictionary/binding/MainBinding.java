/*
 * Holds the main screen's views for use after inflation. The constructor's parameters follow the
 * layout's views, but only the root, the swap button, the two item bindings, the two language
 * labels and the edit area are kept. Those fields are therefore all that later code can reach
 * through this object.
 */
package app.dictionary.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

/**
 * View references for the main screen. MainFragment looks every view up and passes it in.
 */
public final class MainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton ibChange;

    /**
     * Both items use the same binding type, so they wrap two instances of one item layout and
     * differ only in which instance each holds.
     */
    @NonNull
    public final HiTranslateItemBinding itemCopyTranslate;

    @NonNull
    public final HiTranslateItemBinding itemHiTranslate;

    @NonNull
    public final TextView tvSourceLang;

    @NonNull
    public final TextView tvTargetLang;

    @NonNull
    public final View viewDictionaryEditArea;

    /**
     * The constructor does no lookups of its own, so the caller must have found every view before
     * creating the binding.
     */
    public MainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText etText,
            @NonNull Group groupLanguage,
            @NonNull Guideline guideStart104dp,
            @NonNull AppCompatImageButton ibChange,
            @NonNull HiTranslateItemBinding itemCopyTranslate,
            @NonNull HiTranslateItemBinding itemHiTranslate,
            @NonNull TitleBarBinding toolbar,
            @NonNull TextView tvSourceLang,
            @NonNull TextView tvTargetLang,
            @NonNull View viewDictionaryEditArea) {
        this.rootView = rootView;
        this.ibChange = ibChange;
        this.itemCopyTranslate = itemCopyTranslate;
        this.itemHiTranslate = itemHiTranslate;
        this.tvSourceLang = tvSourceLang;
        this.tvTargetLang = tvTargetLang;
        this.viewDictionaryEditArea = viewDictionaryEditArea;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
