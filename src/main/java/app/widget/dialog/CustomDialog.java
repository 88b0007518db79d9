/*
 * Builds its whole layout in the constructor: a vertical LinearLayout holding the title, the
 * message and a confirm button that stays hidden until setConfirmButton is called. Every setter
 * returns the dialog, so calls can be chained before show. setDialogType recolours the title and
 * the button from TYPE_COLORS.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a title, a message and one confirm button, built in code. The dialog type
 * colours the title: 0 info, 1 help, 2 wrong, 3 success, 4 warning. The button only calls its
 * listener; the listener decides whether to dismiss.
 */
public class CustomDialog extends Dialog {

    public interface DialogButtonListener {
        void onClick(CustomDialog dialog);
    }

    /**
     * Indexed by dialog type, so the order of entries must match the type numbers.
     */
    private static final int[] TYPE_COLORS = {
            Color.parseColor("#3D8EF0"), // info
            Color.parseColor("#7B68EE"), // help
            Color.parseColor("#E5433A"), // wrong
            Color.parseColor("#2BB673"), // success
            Color.parseColor("#F37B03")  // warning
    };

    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converted through dp: on a screen with density 2.0, 20 becomes 40 pixels, and the bottom
        // padding is half that, 20 pixels.
        int padding = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setMinimumWidth(dp(context, 280));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmButton = new Button(context);
        // Hidden by default, so a dialog shown without setConfirmButton has no button at all.
        confirmButton.setVisibility(View.GONE);
        root.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Applies the default info colour, so a dialog whose type is never set still has a
        // coloured title and button.
        setDialogType(0);
    }

    public CustomDialog setDialogType(int type) {
        // Any index outside 0 to 4, such as -1 or 7, falls back to the info colour instead of
        // throwing.
        int color = type >= 0 && type < TYPE_COLORS.length ? TYPE_COLORS[type] : TYPE_COLORS[0];
        titleView.setTextColor(color);
        confirmButton.setTextColor(color);
        return this;
    }

    /** Whether the back key and a tap outside close the dialog. */
    public CustomDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        // Both settings follow the one argument, so passing false leaves closing to code, such as
        // the confirm listener.
        setCanceledOnTouchOutside(dismissible);
        return this;
    }

    public CustomDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public CustomDialog setMessageText(String message) {
        messageView.setText(message);
        return this;
    }

    public CustomDialog setConfirmButton(String text, final DialogButtonListener listener) {
        confirmButton.setText(text);
        confirmButton.setVisibility(View.VISIBLE);
        // Calling this again replaces the text and the listener. With a null listener the button
        // stays visible, but tapping it does nothing and the dialog stays open.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this);
                }
            }
        });
        return this;
    }

    private static int dp(Context context, int value) {
        // The cast truncates, so 20 dp at density 1.33 gives 26 pixels, not 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
