/*
 * Builds a centered dialog with a title, a message, an extra left message line and two tappable
 * labels, sized to nine tenths of the screen width. The constructor inflates the views once. Every
 * setter then changes one of those cached TextViews directly, so setters work before or after
 * show. A tap on either label dismisses the dialog and then passes the view to the listener
 * registered for that side, if there is one.
 */
package com.mivolix.dafumobilelife.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CommonDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private LayoutInflater inflater;
    private LeftClickListener leftListener;
    private RightClickListener rightListener;
    private TextView leftMsgText;
    private TextView leftText;
    private TextView messageText;
    private TextView rightText;
    private TextView titleText;
    /**
     * Kept after construction because dpToPx and setRightBackground need resources after the
     * constructor returns.
     */
    private Context context;

    public CommonDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
        // initViews must run first, since contentView is null until it inflates the layout.
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is nine tenths of the display width in pixels, using integer math: a
        // 1080-pixel screen gives 1080 * 9 / 10 = 972.
        lp.width = screenWidth(context) * 9 / 10;
        window.setAttributes(lp);
    }

    private static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp
        // at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int screenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.common_dialog_layout, null);
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.common_dialog_viewStub);
        // The stub is inflated before any lookup below, so any views it supplies are already in
        // the tree when findViewById runs.
        viewStub.inflate();
        titleText = (TextView) contentView.findViewById(R.id.warning_title_txt);
        messageText = (TextView) contentView.findViewById(R.id.warning_msg_txt);
        leftText = (TextView) contentView.findViewById(R.id.left_txt);
        leftText.setOnClickListener(this);
        rightText = (TextView) contentView.findViewById(R.id.right_txt);
        rightText.setOnClickListener(this);
        // The left message line gets no click listener. setLeftMsg fills it and showLeftMsg makes
        // it visible; nothing here hides it again.
        leftMsgText = (TextView) contentView.findViewById(R.id.left_msg_txt);
    }

    public void hideMessage() {
        messageText.setVisibility(View.GONE);
    }

    public void hideLeftButton() {
        leftText.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleText.setVisibility(View.GONE);
    }

    public void setLeftMsg(String msg) {
        leftMsgText.setText(msg);
    }

    public void setLeftText(String label) {
        leftText.setText(label);
    }

    public void setLeftTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string that is not a #RRGGBB or
        // #AARRGGBB value or a supported color name. The same holds for every color setter in this
        // class.
        leftText.setTextColor(Color.parseColor(color));
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setMessageWithColor(String message, String color) {
        messageText.setTextColor(Color.parseColor(color));
        messageText.setText(message);
    }

    public void setMessageColor(String color) {
        messageText.setTextColor(Color.parseColor(color));
    }

    public void setMessageStyle(int gravity) {
        messageText.setGravity(gravity);
        // setTextSize with a bare float uses scaled pixels, so this is 16sp. Horizontal padding is
        // 10 dp on each side, and vertical padding is set to 0.
        messageText.setTextSize(16.0f);
        messageText.setPadding(dpToPx(context, 10), 0, dpToPx(context, 10), 0);
    }

    public void setLeftClickListener(LeftClickListener listener) {
        leftListener = listener;
    }

    public void setRightClickListener(RightClickListener listener) {
        rightListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dismissal happens before the listener runs, so the listener's code runs after this
        // dialog has begun closing. A tap on a side with no listener still closes the dialog.
        dismiss();
        if (v == leftText && leftListener != null) {
            leftListener.onLeftClick(v);
        } else if (v == rightText && rightListener != null) {
            rightListener.onRightClick(v);
        }
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit();
    }

    public void setRightText(String label) {
        rightText.setText(label);
    }

    public void setRightBackground(int color) {
        // The argument is used as a drawable resource id, not a color value, and is resolved
        // through the stored context.
        rightText.setBackgroundDrawable(context.getResources().getDrawable(color));
    }

    public void setRightTextColor(String color) {
        rightText.setTextColor(Color.parseColor(color));
    }

    /**
     * buttonId selects the view: 0 is the title, 1 the message, 2 the left label and 3 the right
     * label. Any other value changes nothing. Hidden views use GONE, so they give up their layout
     * space.
     */
    public void setButtonVisible(int buttonId, boolean isVisible) {
        if (buttonId == 0) {
            if (isVisible) {
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
        } else if (buttonId == 1) {
            if (isVisible) {
                messageText.setVisibility(View.VISIBLE);
            } else {
                messageText.setVisibility(View.GONE);
            }
        } else if (buttonId == 2) {
            if (isVisible) {
                leftText.setVisibility(View.VISIBLE);
            } else {
                leftText.setVisibility(View.GONE);
            }
        } else if (buttonId == 3) {
            if (isVisible) {
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightText.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleWithColor(String text, String color) {
        titleText.setTextColor(Color.parseColor(color));
        titleText.setText(text);
    }

    public void setTitleColor(String color) {
        titleText.setTextColor(Color.parseColor(color));
    }

    public void showLeftMsg() {
        leftMsgText.setVisibility(View.VISIBLE);
    }

    public interface LeftClickListener {
        void onLeftClick(View view);
    }

    public interface RightClickListener {
        void onRightClick(View view);
    }
}
