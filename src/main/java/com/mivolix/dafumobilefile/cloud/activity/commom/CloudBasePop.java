package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The drop-down menus of the cloud screens: one row per label, in order. A tap dismisses the
 * menu and hands the row's index to onItemClick. The width is fixed (150 dp) so that callers can
 * place the menu with getWidth() before it is shown.
 */
public abstract class CloudBasePop extends PopupWindow implements View.OnClickListener {

    protected CloudBasePop(Context context, String... labels) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#393A3F"));
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(context);
            item.setText(labels[i]);
            item.setTag(i);
            item.setTextColor(Color.WHITE);
            item.setTextSize(15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(context, 16), 0, dp(context, 16), 0);
            item.setOnClickListener(this);
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46)));
        }
        setContentView(layout);
        setWidth(dp(context, 150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        dismiss();
        onItemClick((Integer) v.getTag(), v);
    }

    protected abstract void onItemClick(int index, View v);
}
