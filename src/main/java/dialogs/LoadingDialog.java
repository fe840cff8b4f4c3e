/*
 * Holds at most one ProgressDialog, and show dismisses any earlier one first. The user cannot
 * cancel the dialog, so the owner must call dismiss, which does nothing when no dialog is showing.
 */
package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "please wait" dialog that screens show while they load their data.
 */
public class LoadingDialog {

    private ProgressDialog dialog;

    public void show(Activity activity, String message) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
