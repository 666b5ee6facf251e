/*
 * Builds a header bar as a RelativeLayout: construction reads the CustomToolBar XML attributes
 * into fields, then inflates a fixed layout, applies those values to its back text, title and
 * content area, and adds it as the first child. After construction, callers reach the inner views
 * only through the three public methods, which act on references captured during inflation.
 */
package com.f598.www.lib.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f598.www.lib.R;

public class HeadView extends RelativeLayout {
    private TextView goBackTv;
    private TextView titleTv;
    private Boolean leftTvVisible;
    private String leftTvText;
    private float spacing;
    private Boolean titleVisible;
    private String titleText;
    private int titleColor;
    private int barBackground;
    private RelativeLayout toolbarContent;
    private View bottomBar;

    public HeadView(Context context) {
        this(context,null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Both shorter constructors funnel here, so attribute parsing and inflation run once per
     * instance; the two-argument form passes style 0.
     */
    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }
    private void initFromAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomToolBar);
        // Both visibility flags default to false, and they can only make a view visible, never
        // hide it, so without the attribute the text view keeps the visibility the inflated layout
        // gives it.
        leftTvVisible = typedArray.getBoolean(R.styleable.CustomToolBar_left_tv_visible, false);
        // When the attribute is absent the text field stays null, and that null is later handed to
        // setText.
        if (typedArray.hasValue(R.styleable.CustomToolBar_left_tv_text)) {
            leftTvText = typedArray.getString(R.styleable.CustomToolBar_left_tv_text);
        }
        titleVisible = typedArray.getBoolean(R.styleable.CustomToolBar_title_visible, false);
        if (typedArray.hasValue(R.styleable.CustomToolBar_title_text)) {
            titleText = typedArray.getString(R.styleable.CustomToolBar_title_text);
        }
        // Colors fall back to the library's header background and header text color resources when
        // the attribute is unset.
        barBackground = typedArray.getColor(R.styleable.CustomToolBar_barBackground,getResources().getColor(R.color.colorHeadViewBg));
        if (typedArray.hasValue(R.styleable.CustomToolBar_barBackground)) {
            barBackground = typedArray.getColor(R.styleable.CustomToolBar_barBackground, getResources().getColor(R.color.colorHeadViewBg));
        }
        titleColor=typedArray.getColor(R.styleable.CustomToolBar_title_color, getResources().getColor(R.color.colorHeadViewText));
        if (typedArray.hasValue(R.styleable.CustomToolBar_title_color)) {
            titleColor = typedArray.getColor(R.styleable.CustomToolBar_title_color,getResources().getColor(R.color.colorHeadViewText));
        }

        // Recycled only after every attribute has been read, since the array must not be read
        // afterward.
        typedArray.recycle();
        // 加载布局
        View view = View.inflate(getContext(), R.layout.layout_headview, null);
        goBackTv = view.findViewById(R.id.goback_headview_tv);
        titleTv = view.findViewById(R.id.title_headview_tv);
        toolbarContent = view.findViewById(R.id.toolbar_content_rl);
        bottomBar = view.findViewById(R.id.headview_bottom_bar);
        if (leftTvVisible) {
            goBackTv.setVisibility(View.VISIBLE);
        }
        if (titleVisible) {
            titleTv.setVisibility(View.VISIBLE);
        }
        goBackTv.setText(leftTvText);
        titleTv.setText(titleText);
        titleTv.setTextColor(titleColor);
        toolbarContent.setBackgroundColor(barBackground);
        // Index 0 puts the bar first in drawing order, so children declared inside this view in
        // XML are drawn over it.
        addView(view, 0);
    }
    /**
     * Returns the inner content container rather than this view, so added children and background
     * changes land inside the bar.
     */
    public RelativeLayout getRelativeLayout() {
        return toolbarContent;
    }

    public void setBottomBarVisibility(int visibility){
        bottomBar.setVisibility(visibility);
    }

    /**
     * The listener is attached to the left text view whether or not that view is visible.
     */
    public void setLeftTvTextOnClikListener(OnClickListener listener) {
        goBackTv.setOnClickListener(listener);
    }

}
