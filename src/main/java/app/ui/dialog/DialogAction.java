/*
 * Pairs a button label with an optional listener. ConfirmDialog, in the same package, reads the
 * label and calls perform when the button is pressed.
 */
package app.ui.dialog;

/**
 * One button of a {@link ConfirmDialog}: its label and what it does.
 */
public class DialogAction {
    private final String title;
    private final DialogActionListener listener;

    public DialogAction(String title, DialogActionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    String getTitle() {
        return title;
    }

    void perform() {
        if (listener != null) {
            listener.onAction(this);
        }
    }
}
