/*
 * Binds the views of one translate list item. bind looks up six required children of the given
 * root in a fixed order and builds the binding only when every one exists; otherwise it throws a
 * NullPointerException naming the first missing id. Only icon, summary and title are exposed as
 * fields beside the root.
 */
package app.dictionary.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cylerex.translate.dictionary.R;

public final class HiTranslateItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    /**
     * barrier, commit and hiTranslateView are accepted so that bind can require them, but no field
     * keeps them.
     */
    public HiTranslateItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier,
            @NonNull ImageView commit,
            @NonNull ImageView icon,
            @NonNull TextView summary,
            @NonNull TextView title,
            @NonNull View hiTranslateView) {
        this.rootView = rootView;
        this.icon = icon;
        this.summary = summary;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HiTranslateItemBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the id just searched,
        // skipping the later lookups and the return.
        missingId:
        {
            id = R.id.barrier;
            Barrier barrier = rootView.findViewById(id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.commit;
            ImageView commit = rootView.findViewById(id);
            if (commit == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.summary;
            TextView summary = rootView.findViewById(id);
            if (summary == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.view_hi_translate;
            View viewHiTranslate = rootView.findViewById(id);
            if (viewHiTranslate == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the item's root view is not a
            // ConstraintLayout.
            return new HiTranslateItemBinding((ConstraintLayout) rootView, barrier, commit, icon, summary, title, viewHiTranslate);
        }
        // Converts the numeric id left by the break into its resource name, so the message
        // identifies which view was missing.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
