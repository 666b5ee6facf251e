/*
 * Popup with two entries, add and change. A tap on either dismisses the popup first, then passes
 * the tapped view to the OnPopClickListener if one was given.
 */
package com.mivolix.dafumobilefile.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivolix.dafumobilelife.R;

/**
 * 云框“添加”按钮弹出框
 * 
 */
public class CloudAddPop extends PopupWindow {
	/**
	 * This field is static because the inflated view is stored inside the super call, before any
	 * instance field can be assigned. Each new popup overwrites it, and the constructor reads it
	 * right after.
	 */
	private static View view;

	public CloudAddPop(Context context, final OnPopClickListener l) {
		super(CloudAddPop.view = LayoutInflater.from(context).inflate(
				R.layout.layout_cloud_change_add_circle, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.addZone).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
						if (l != null) {
							l.addClick(v);
						}
					}
				});
		view.findViewById(R.id.changeZone).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
						if (l != null) {
							l.changeClick(v);
						}
					}
				});
		setFocusable(true);
		setOutsideTouchable(true);
		// With a background drawable set, the focusable, outside-touchable popup closes on an
		// outside tap.
		setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 点击项目监听器
	 *
	 */
	public interface OnPopClickListener {
		/**
		 * 添加
		 */
		void addClick(View v);

		/**
		 * 切换
		 */
		void changeClick(View v);
	}
}
