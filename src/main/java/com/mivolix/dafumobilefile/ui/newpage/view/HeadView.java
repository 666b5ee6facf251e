package com.mivolix.dafumobilefile.ui.newpage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the login and register screens: the library's HeadView (back text, title,
 * bottom line) under the name these screens and their layouts use.
 */
public class HeadView extends com.f598.www.lib.customview.HeadView {

    public HeadView(Context context) {
        super(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
