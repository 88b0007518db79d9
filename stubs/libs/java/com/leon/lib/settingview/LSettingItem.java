// Stand-in for the LSettingView library's LSettingItem, written for this build from its callers.
package com.leon.lib.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: left icon and left text from the layout attributes leftIcon and leftText
 * (app namespace), and on the right what rightStyle asks for: iconShow (an arrow, the default),
 * iconHide (nothing), iconCheck (a check box) or iconSwitch (a switch). The enum values are read
 * as declared in attrs.xml, iconShow=0, iconHide=1, iconCheck=2, iconSwitch=3, or by name.
 * A tap toggles the check box or switch, if any, and calls click with the checked state.
 */
public class LSettingItem extends LinearLayout {

    public interface OnLSettingItemClick {
        void click(boolean isChecked);
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private CompoundButton rightButton;
    private OnLSettingItemClick mOnLSettingItemClick;

    public LSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, dp(12), pad, dp(12));

        int icon = attrs == null ? 0 : attrs.getAttributeResourceValue(NS, "leftIcon", 0);
        if (icon != 0) {
            ImageView leftIcon = new ImageView(context);
            leftIcon.setImageResource(icon);
            LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
            iconParams.rightMargin = dp(12);
            addView(leftIcon, iconParams);
        }

        TextView leftText = new TextView(context);
        leftText.setText(text(attrs, "leftText"));
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        String style = attrs == null ? null : attrs.getAttributeValue(NS, "rightStyle");
        if ("2".equals(style) || "iconCheck".equals(style)) {
            rightButton = new CheckBox(context);
        } else if ("3".equals(style) || "iconSwitch".equals(style)) {
            rightButton = new Switch(context);
        } else if (!"1".equals(style) && !"iconHide".equals(style)) {
            TextView arrow = new TextView(context);
            arrow.setText("\u203A");
            addView(arrow);
        }
        if (rightButton != null) {
            // The row takes the taps, so the button only shows the state.
            rightButton.setClickable(false);
            rightButton.setFocusable(false);
            addView(rightButton);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButton != null) {
                    rightButton.toggle();
                }
                if (mOnLSettingItemClick != null) {
                    mOnLSettingItemClick.click(rightButton != null && rightButton.isChecked());
                }
            }
        });
    }

    public void setmOnLSettingItemClick(OnLSettingItemClick onLSettingItemClick) {
        mOnLSettingItemClick = onLSettingItemClick;
    }

    private CharSequence text(AttributeSet attrs, String name) {
        if (attrs == null) {
            return "";
        }
        int id = attrs.getAttributeResourceValue(NS, name, 0);
        if (id != 0) {
            return getContext().getText(id);
        }
        String value = attrs.getAttributeValue(NS, name);
        return value == null ? "" : value;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
