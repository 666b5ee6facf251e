/*
 * Two-button choice dialog with a message. The constructor stores the message and both button
 * labels. getDialogContent inflates the choice layout, fills in the texts, and gives both buttons
 * the same click handler. That handler calls the matching method of the registered
 * BtnClickListener, chosen by view id, and then closes the dialog.
 */
package com.mivolix.dafumobilefile.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * <p>
 * 选择框
 * </p>
 */
public class ChoiceDialog extends BasicDialog {
	
	private String infoStr;
	
	private String ok;
	
	private String cancel;
	
	private BtnClickListener btnClickListener;

	public ChoiceDialog(Context context,String infoStr,String ok,String cancel) {
		super(context);
		this.infoStr = infoStr;
		this.ok = ok;
		this.cancel = cancel;
	}
	
	/**
	 * The handler reads this field at click time, so it can be set or replaced any time before a
	 * button is tapped.
	 */
	public void setBtnOnClickListener(BtnClickListener btnClickListener){
		this.btnClickListener = btnClickListener;
	}

	@Override
	protected View getDialogContent() {
		LinearLayout content_v = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_base_dialog_choice, null);
		
		//设置提示内容
		TextView info = (TextView) content_v.findViewById(R.id.dialog_choice_txt);
		// A null message or label is shown as an empty string.
		info.setText(String.valueOf(infoStr == null ? "" : infoStr));
		
		TextView ok_btn = (TextView) content_v.findViewById(R.id.dialog_choice_ok_btn);
		ok_btn.setText(String.valueOf(ok == null ? "" : ok));
		
		TextView cancel_btn = (TextView) content_v.findViewById(R.id.dialog_choice_cancel_btn);
		cancel_btn.setText(String.valueOf(cancel == null ? "" : cancel));
		
		ok_btn.setOnClickListener(new BtnOnClickListener());
		cancel_btn.setOnClickListener(new BtnOnClickListener());
		
		return content_v;
	}
	
	private class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(btnClickListener != null){
				// Any view other than the ok button, here only the cancel button, counts as
				// cancel.
				if (v.getId() == R.id.dialog_choice_ok_btn) {
					//点击确定
					btnClickListener.oKOnClick();
				}else{
					//点击取消
					btnClickListener.cancelOnClick();
				}
			}
			// Runs whether or not a listener is set, so both buttons always dismiss the dialog.
			close();
		}
	}
	
	/**
	 * 按钮点击事件
	 */
	public interface BtnClickListener {
		//点击确定
		public void oKOnClick();
		//点击取消
		public void cancelOnClick();
	}
}
