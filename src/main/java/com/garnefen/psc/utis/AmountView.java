/*
 * Lays out a minus button, a number and a plus button in a row, each 40 dp square. amount is the
 * only state. showAmount writes it to the text and enables minus only above 1, and onClick changes
 * it and notifies the listener.
 */
package com.garnefen.psc.utis;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker "－ n ＋" built in code. The amount starts at 1 and a tap never takes it below 1;
 * each tap that changes it is reported to the listener, setAmount is not.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    private int amount = 1;
    private OnAmountChangeListener listener;
    private final Button decreaseButton;
    private final Button increaseButton;
    private final TextView amountText;

    /**
     * Takes an AttributeSet so the view can be declared in XML layouts, which inflate through this
     * constructor.
     */
    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());

        decreaseButton = new Button(context);
        decreaseButton.setText("－");
        decreaseButton.setOnClickListener(this);
        addView(decreaseButton, new LayoutParams(size, size));

        amountText = new TextView(context);
        amountText.setGravity(Gravity.CENTER);
        addView(amountText, new LayoutParams(size, size));

        increaseButton = new Button(context);
        increaseButton.setText("＋");
        increaseButton.setOnClickListener(this);
        addView(increaseButton, new LayoutParams(size, size));

        // Must come after all three views exist, since showAmount touches both the text and the
        // minus button.
        showAmount();
    }

    /** Shows this amount without telling the listener. */
    public void setAmount(int amount) {
        // Stored as given with no lower bound; a value of 1 or less is shown with minus disabled.
        this.amount = amount;
        showAmount();
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == decreaseButton) {
            if (amount <= 1) {
                // Returns without redrawing or notifying, so a tap on minus at 1 reports nothing.
                return;
            }
            amount--;
        } else if (v == increaseButton) {
            amount++;
        }
        // For example, at 2 a minus tap gives 1: the view shows 1, disables minus and calls the
        // listener with 1.
        showAmount();
        if (listener != null) {
            listener.onAmountChange(this, amount);
        }
    }

    private void showAmount() {
        amountText.setText(String.valueOf(amount));
        decreaseButton.setEnabled(amount > 1);
    }
}
