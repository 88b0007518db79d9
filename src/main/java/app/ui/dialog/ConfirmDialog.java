/*
 * Shows a two-button AlertDialog built from two DialogActions, and keeps it so that dismiss can
 * close it later.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Question with a cancel and a confirm button. A pressed button runs its action, and the dialog
 * then closes.
 */
public class ConfirmDialog {
    private final Activity activity;
    /**
     * Holds only the most recent dialog, so calling showConfirm twice leaves the first dialog open
     * and out of reach of dismiss.
     */
    private AlertDialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both actions must be non-null, since their titles are read while the dialog is built. A null
     * listener inside an action is allowed; pressing that button then only closes the dialog.
     */
    public void showConfirm(String message, final DialogAction cancel, final DialogAction confirm) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(cancel.getTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancel.perform();
                    }
                })
                .setPositiveButton(confirm.getTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirm.perform();
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
