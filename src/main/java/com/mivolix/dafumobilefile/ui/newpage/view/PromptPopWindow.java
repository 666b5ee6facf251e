package com.mivolix.dafumobilefile.ui.newpage.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * A one-line prompt that drops down under a bar of the login and register screens; PopTimer
 * closes it after two seconds.
 */
public class PromptPopWindow extends PopupWindow {

    private final TextView mTextView;

    public PromptPopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.layout_prompt_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView = (TextView) getContentView().findViewById(R.id.prompt_pop_tv);
        setOutsideTouchable(true);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /** Shows the prompt just under the anchor, across its width. */
    public void showAtDropDownCenter(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 0);
        }
    }

    /** Shows the prompt at the top of the anchor's window. */
    public void showUp(View anchor) {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.TOP, 0, 0);
        }
    }
}
