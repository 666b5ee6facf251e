/*
 * Deprecated dialog that shows a fixed service layout pinned to the bottom of the screen at full
 * display width, with a close button that dismisses it.
 */
package com.mivolix.dafumobilefile.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

@Deprecated
public class GoodsDetailServiceDialog extends Dialog {
	
	private Context context;
	private LayoutInflater inflater;
	
	private View dialog_layout;
	
	public GoodsDetailServiceDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		// Must come before setContentView, since initDialog is what assigns dialog_layout.
		initDialog();
		setContentView(dialog_layout);
		
		Window window = this.getWindow();
    	WindowManager.LayoutParams layoutParams = window.getAttributes();
    	// Bottom gravity plus a width equal to the display's pixel width, for example 1080 on a
    	// 1080-pixel-wide screen, makes the dialog span the screen edge to edge along the bottom.
    	layoutParams.gravity = Gravity.BOTTOM;
    	DisplayMetrics metric = new DisplayMetrics();
    	((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
		layoutParams.width = metric.widthPixels;
		window.setAttributes(layoutParams);
	}
	
    private void initDialog() {
    	dialog_layout = inflater.inflate(R.layout.goods_detail_service_dialog, null);
    	
    	TextView btn_close = (TextView) dialog_layout.findViewById(R.id.tv_close);
    	btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailServiceDialog.this.dismiss();
			}
		});
    }
	
}
