package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Builds a dialog around one view of the caller's, with the given background for its window (a
 * transparent one lets the view's own background show alone).
 */
public class DialogBuilder {

    private final AlertDialog.Builder builder;
    private Drawable background;

    public DialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public DialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public DialogBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public AlertDialog create() {
        AlertDialog dialog = builder.create();
        if (background != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }
}
