/*
 * Base class for this app's dialogs on top of JLDialog. The constructor points layoutId at the
 * shared base layout. initSetting then centers the window, applies the dialog animation style, and
 * optionally turns off background dimming. Last, it adds the view from the subclass's
 * getDialogContent into that layout's content container.
 */
package com.mivolix.dafumobilefile.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivolix.dafumobilelife.R;
import com.mivotro.common.view.JLDialog;

/**
 * <p>
 * dialog的父类
 * </p>
 */
public abstract class BasicDialog extends JLDialog{
	/**
	 * 是否透明背景
	 */
	private boolean isTransparent = false;
	
	public BasicDialog(Context context) {
		super(context);
		// layoutId comes from JLDialog; the base layout set here must contain
		// dialog_content_layout, because initSetting looks that id up.
		layoutId = R.layout.layout_base_dialog;
	}
	/**
	 * 设置是否透明背景<br>
	 * 透明背景时不可以设置泛黄遮罩
	 */
	public void setBgTransparent(boolean isTransparent){
		// The flag is only read in initSetting, so it must be set before that runs to take effect.
		this.isTransparent = isTransparent;
	}

	@Override
	public void initSetting(Window win) {
		win.setGravity(Gravity.CENTER);
		win.setWindowAnimations(R.style.dialogStyle);
		if (isTransparent) {
			WindowManager.LayoutParams lp = win.getAttributes();
			//dimAmount 在0.0f到1.0f之间 0.0f完全不暗，即背景是可见的 ， 1.0f时候背景全部变黑暗。
			lp.dimAmount = 0.0f;
			// The edited attributes are pushed back to the window here; changing lp alone is not
			// applied.
			win.setAttributes(lp);
		}
		
		//获取dialog内容
		LinearLayout content_layout = (LinearLayout) win.findViewById(R.id.dialog_content_layout);
		View content_v = getDialogContent();
		// A null content view leaves the container empty instead of failing.
		if (content_v != null) {
			content_layout.addView(content_v);
		}
	}
	
	protected abstract View getDialogContent();

}
