/*
 * Dialog showing a title, linkable content and two buttons, built from texts given to the
 * constructor. On creation it inflates the layout, fills the widgets, wires both buttons to one
 * ClickHandler, and sizes the window to a share of the screen width. Taps go to a PrivacyListener
 * set through setListener. The dialog never closes itself, so the listener decides whether to
 * dismiss it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garnefen.psc.R;

public class PrivacyDialog extends Dialog {

    public Context context;
    public String title;
    public SpannableStringBuilder content;
    public String yesText;
    public SpannableStringBuilder noText;
    public PrivacyListener listener;
    public TextView tvTitle;
    public TextView tvContent;
    public Button btnYes;
    public TextView tvNo;

    /**
     * Routes taps by view id and reads listener at click time, so setListener works before or
     * after show; with no listener set, a tap does nothing.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //取消按钮
                case R.id.privacy_no:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                //确认按钮
                case R.id.privacy_yes:
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    break;
            }
        }
    }


    public PrivacyDialog(@NonNull Context context, String title, SpannableStringBuilder content, String yesText,
                         SpannableStringBuilder noText) {
        // The texts are only stored here; the widgets exist only after onCreate runs when the
        // dialog is first shown.
        super(context, R.style.PrivacyDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.yesText = yesText;
        this.noText = noText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Runs once from onCreate. The width is widthPixels times 0.80, truncated to int, so a 1080 px
     * display gives 864 px.
     */
    public final void initView() {
        // 实例化布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy,
                null);
        // 设置布局文件
        setContentView(view);
        tvNo = (TextView) view.findViewById(R.id.privacy_no);
        tvTitle = (TextView) view.findViewById(R.id.privacy_title);
        TextView tvWelcom = (TextView) view.findViewById(R.id.privacy_welcom);
        tvContent = (TextView) view.findViewById(R.id.privacy_content);
        btnYes = (Button) view.findViewById(R.id.privacy_yes);

        tvTitle.setText(title);

        // 设置超链接
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
        btnYes.setText(yesText);
        tvNo.setText(noText);

        // 取消按钮
        tvNo.setOnClickListener(new ClickHandler());
        // 确认按钮
        btnYes.setOnClickListener(new ClickHandler());

        // 获取当前Dialog的窗体
        Window dialogWindow = getWindow();
        // 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口宽度为屏幕宽度的80%
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);

    }

    /*
     * 设置事件
     */
    public void setListener(PrivacyListener listener) {
        // Replaces any earlier listener; passing null makes both buttons do nothing.
        this.listener = listener;
    }

    /*
     * 自定义事件集合
     */
    public interface PrivacyListener {
        void onConfirm();
        void onCancel();
    }

}
