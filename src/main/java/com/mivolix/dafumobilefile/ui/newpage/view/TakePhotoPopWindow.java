package com.mivolix.dafumobilefile.ui.newpage.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivolix.dafumobilelife.R;

/**
 * The choice of a head picture: take a photo, pick one from the album, or cancel. Each button is
 * handed to the screen's click listener, which tells them apart by id.
 */
public class TakePhotoPopWindow extends PopupWindow {

    public TakePhotoPopWindow(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.layout_take_photo_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.pop_take_photo_btn).setOnClickListener(listener);
        view.findViewById(R.id.pop_album__btn).setOnClickListener(listener);
        view.findViewById(R.id.pop_cancel_btn).setOnClickListener(listener);
        setOutsideTouchable(true);
    }
}
