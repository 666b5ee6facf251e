/*
 * Base for dialogs that share one centered, animated frame layout. Subclasses supply the inner
 * view through getDialogContent, and initSetting adds it into the frame's content layout.
 */
package com.mivolix.dafumobilefile.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.JLDialog;

public abstract class BasicDialog extends JLDialog{
	
	private boolean isTransparent = false;
	
	public BasicDialog(Context _context) {
		super(_context);
		layoutId = R.layout.layout_base_dialog;
	}
	
	/**
	 * 设置背景透明
	 * @param _isTransparent 是否透明
	 */
	public void setBgTransparent(boolean _isTransparent) {
		// Only initSetting reads this, so it must be set before initSetting runs to take effect.
		this.isTransparent = _isTransparent;
	}

	@Override
	public void initSetting(Window window) {
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogStyle);
		if(isTransparent) {
			WindowManager.LayoutParams lp = window.getAttributes();  
			// A zero dim amount leaves the screen behind the dialog undarkened.
			lp.dimAmount = 0.0f;  
			window.setAttributes(lp); 
		}
		LinearLayout contentLayout = (LinearLayout)window.findViewById(R.id.dialog_content_layout);
		View contentView = getDialogContent();
		// A null content view leaves the frame empty.
		if(contentView != null) {
			contentLayout.addView(contentView);
		}
	}
	
	/**
	 * 获取对话框的内容布局
	 * @return 对话框的内容布局
	 */
	protected abstract View getDialogContent();
}
