/*
 * Two-button confirmation dialog. getDialogContent inflates a message with OK and cancel buttons.
 * Both buttons go through one listener class, which calls the matching BtnClickListener method and
 * then closes the dialog.
 */
package com.mivolix.dafumobilefile.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 选择对话框
 *
 */
public class ChoiceDialog extends BasicDialog {
	
	private String infoStr;
	private String ok;
	private String cancel;
	private BtnClickListener btnClickListener;
	
	public ChoiceDialog(Context _context, String _infoStr, String _ok, String _cancel) {
		super(_context);
		this.infoStr = _infoStr;
		this.ok = _ok;
		this.cancel = _cancel;
	}
	
	/**
	 * 设置按钮监听器
	 * @param _btnClickListener 按钮监听器
	 */
	public void setBtnOnClickListener(BtnClickListener _btnClickListener) {
		this.btnClickListener = _btnClickListener;
	}
	
	@Override
	protected View getDialogContent() {
		LinearLayout contentLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_base_dialog_choice, null);
		TextView infoTxt = (TextView) contentLayout
				.findViewById(R.id.dialog_choice_txt);
		// A null message or button label is shown as empty text.
		infoTxt.setText(String.valueOf(infoStr==null?"":infoStr));
		TextView okBtn = (TextView) contentLayout
				.findViewById(R.id.dialog_choice_ok_btn);
		okBtn.setText(String.valueOf(ok==null?"":ok));
		TextView cancelBtn = (TextView) contentLayout
				.findViewById(R.id.dialog_choice_cancel_btn);
		cancelBtn.setText(String.valueOf(cancel==null?"":cancel));
		// Each button gets its own instance of the same listener class, which tells the buttons
		// apart by view id.
		okBtn.setOnClickListener(new BtnOnClickListener());
		cancelBtn.setOnClickListener(new BtnOnClickListener());
		return contentLayout;
	}
	
	/**
	 * 按钮监听类
	 *
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The callback is read at click time, so it can be set any time before a tap. With
			// none set, a tap only closes the dialog.
			if(btnClickListener != null) {
				if(v.getId()==R.id.dialog_choice_ok_btn) {
					btnClickListener.oKOnClick();
				} else {
					btnClickListener.cancelOnClick();
				}
			}
			// This runs after the callback in every case.
			close();
		}
	}
	
	/**
	 * 按钮点击监听
	 *
	 */
	public interface BtnClickListener {
		/**
		 * OK
		 */
		void oKOnClick();
		/**
		 * Cancel
		 */
		void cancelOnClick();
	}

}
