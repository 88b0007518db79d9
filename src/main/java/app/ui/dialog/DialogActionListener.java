/*
 * Callback run by DialogAction.perform, which passes itself as the argument.
 */
package app.ui.dialog;

/**
 * Called when the button of a {@link DialogAction} is pressed.
 */
public interface DialogActionListener {
    void onAction(DialogAction action);
}
