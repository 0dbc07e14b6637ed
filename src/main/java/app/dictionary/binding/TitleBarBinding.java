/*
 * Binds the title bar layout. It requires a start guideline, a back button and a title text under
 * the given root, and exposes only the title text and the root as fields.
 */
package app.dictionary.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

public final class TitleBarBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleView;

    public TitleBarBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Guideline guideStart56dp,
            @NonNull AppCompatImageButton ivBack,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Uses nested ifs instead of breaks: a null at any level falls out of the ifs and the labeled
     * block to the throw, with id holding the id that failed. DictionaryMainBinding.bind calls
     * this on its toolbar child.
     */
    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.guide_start_56dp;
            Guideline guideStart56dp = rootView.findViewById(id);
            if (guideStart56dp != null) {
                id = R.id.iv_back;
                AppCompatImageButton ivBack = rootView.findViewById(id);
                if (ivBack != null) {
                    id = R.id.title;
                    TextView title = rootView.findViewById(id);
                    if (title != null) {
                        // The view found under id title becomes the titleView field;
                        // guideStart56dp and ivBack are checked but not stored.
                        return new TitleBarBinding((ConstraintLayout) rootView, guideStart56dp, ivBack, title);
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
