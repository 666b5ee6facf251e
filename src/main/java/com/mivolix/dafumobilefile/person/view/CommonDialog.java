/*
 * Builds a centred confirmation dialog with a title, a main message, a left-aligned message and
 * two text buttons. The constructor inflates the layout, caches its views in fields, then sizes
 * the window to nine tenths of the screen width. Setters change the text, colour, gravity and
 * visibility of the cached views. Both buttons go to one click handler that dismisses the dialog
 * and then calls the listener registered for that button, if any.
 */
package com.mivolix.dafumobilefile.person.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * Dialog
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
	
	
	/** 上下文 */
	private Context context;
	/** 布局加载器 */
	private LayoutInflater inflater;
	/**
	 * Root view inflated by initDialog; it must exist before setContentView in the constructor,
	 * and every text view field below is found inside it.
	 */
	private View dialog_layout;
	private TextView warning_title_txt;
	private TextView warning_msg_txt;
	private TextView left_msg_txt;
	private TextView leftView;
	private TextView rightView;
	/**
	 * Either callback may stay null, in which case its button only dismisses the dialog.
	 */
	private OnLeftClickListener onLeftClickListener;
	private OnRightClickListener onRightClickListener;

	public CommonDialog(Context context) {
		// 样式
		super(context, R.style.dialog);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// initDialog has to run before setContentView, because it is what assigns dialog_layout.
		initDialog();
		// 获取window对象 并设置参数
		setContentView(dialog_layout);
		// The window attributes are read, changed and written back; the width uses integer
		// division, e.g. a 1080 px screen gives 972 px.
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 加载到中间
		lp.gravity = Gravity.CENTER;
		// 获得手机宽度dialog按手机宽度的百分比设置宽
		lp.width = (getScreenWidth(context) * 9 / 10);
		// 位置居中显示
		window.setAttributes(lp);
	}

	/** inflate 初始化Dialog */
	private void initDialog() {
		this.dialog_layout = this.inflater.inflate(R.layout.common_dialog_layout, null);
		ViewStub stub = (ViewStub) dialog_layout.findViewById(R.id.common_dialog_viewStub);
		// Inflating the stub first lets the findViewById calls below also find views that live in
		// the stub's layout.
		stub.inflate();
		
		this.warning_title_txt = (TextView)dialog_layout.findViewById(R.id.warning_title_txt);
		this.warning_msg_txt = (TextView)dialog_layout.findViewById(R.id.warning_msg_txt);
		this.leftView = (TextView)dialog_layout.findViewById(R.id.left_txt);
		// Both buttons share this dialog as their listener, so onClick tells them apart by
		// identity.
		this.leftView.setOnClickListener(this);
		this.rightView = (TextView)dialog_layout.findViewById(R.id.right_txt);
		this.rightView.setOnClickListener(this);
		this.left_msg_txt = (TextView)this.dialog_layout.findViewById(R.id.left_msg_txt);
	}
	
	/**
	 * 隐藏标题
	 */
	public void hideTitle(){
		this.warning_title_txt.setVisibility(View.GONE);
	}
	/**
	 * 隐藏主内容
	 */
	public void hideContentMsg(){
		this.warning_msg_txt.setVisibility(View.GONE);
	}
	
	public void showLeftContentMsg(){
		this.left_msg_txt.setVisibility(View.VISIBLE);
	}
	
	public void setLeftContentMsg(String msg){
		this.left_msg_txt.setText(msg);
	}
	
	/**
	 * 设置主内容对齐方式
	 * @param gravity
	 */
	public void setMessageGravity(int gravity){
		// Besides gravity, this also fixes the message size at 16 sp and adds 10 dp of left and
		// right padding, e.g. 15 px each at density 1.5 (15.5 truncated).
		warning_msg_txt.setGravity(gravity);
		warning_msg_txt.setTextSize(16);
		warning_msg_txt.setPadding(Dp2Px(context, 10), 0, Dp2Px(context, 10), 0);
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	private static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		((WindowManager) context.getSystemService(context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}
	
	/**
	 * 根据手机分辨率把dp转成为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	private static int Dp2Px(Context context, int dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for non-negative values, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 标题颜色
	 * 
	 * @param colorStr
	 */
	public void setTitleColor(String colorStr) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse; the other
		// colour setters behave the same.
		this.warning_title_txt.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 显示内容颜色
	 * 
	 * @param colorStr
	 */
	public void setMessageColor(String colorStr) {
		this.warning_msg_txt.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 左文本颜色
	 * 
	 * @param colorStr
	 */
	public void setLeftTextColor(String colorStr) {
		this.leftView.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 右文本颜色
	 * 
	 * @param colorStr
	 */
	public void setRightTextColor(String colorStr) {
		this.rightView.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 标题
	 * 
	 * @param titleStr
	 */
	public void setTitle(String titleStr) {
		this.warning_title_txt.setText(titleStr);
	}

	/**
	 * 显示内容
	 * 
	 * @param messageStr
	 */
	public void setMessage(String messageStr) {
		this.warning_msg_txt.setText(messageStr);
	}

	/**
	 * 左文本显示
	 * 
	 * @param leftTextStr
	 */
	public void setLeftText(String leftTextStr) {
		this.leftView.setText(leftTextStr);
	}

	/**
	 * 右文本显示
	 * 
	 * @param rightTextStr
	 */
	public void setRightText(String rightTextStr) {
		this.rightView.setText(rightTextStr);
	}

	/**
	 * 标题和内容和 左文本 右文本 的显示
	 * 
	 * @param textStyle
	 * 0- 标题
	 * 1- 内容
	 * 2- 左文本
	 * 3- 右文本
	 * @param notVisibility 可视化
	 */
	public void setTextVisibility(int textStyle, boolean notVisibility) {
		// Codes 0 to 3 pick the title, message, left button or right button; true shows the view
		// and false sets it to GONE so it takes no space; any other code changes nothing.
		if (textStyle == 0) {
			if (notVisibility) {
				this.warning_title_txt.setVisibility(View.VISIBLE);
			} else {
				this.warning_title_txt.setVisibility(View.GONE);
			}
		} else if (textStyle == 1) {
			if (notVisibility) {
				this.warning_msg_txt.setVisibility(View.VISIBLE);
			} else {
				this.warning_msg_txt.setVisibility(View.GONE);
			}
		} else if (textStyle == 2) {
			if (notVisibility) {
				this.leftView.setVisibility(View.VISIBLE);
			} else {
				this.leftView.setVisibility(View.GONE);
			}
		} else if (textStyle == 3) {
			if (notVisibility) {
				this.rightView.setVisibility(View.VISIBLE);
			} else {
				this.rightView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 左按钮点击接口
	 * 
	 * @param onLeftClickListener
	 */
	public void setOnLeftClickListener(
			OnLeftClickListener onLeftClickListener) {
		this.onLeftClickListener = onLeftClickListener;
	}

	/**
	 * 右按钮点击接口
	 * 
	 * @param onRightClickListener
	 */
	public void setOnRightClickListener(
			OnRightClickListener onRightClickListener) {
		this.onRightClickListener = onRightClickListener;
	}

	/**
	 * 点击处理
	 */
	@Override
	public void onClick(View v) {
		// Dialog 点击消失
		dismiss();
		// Dismissal happens before the callback, so a click on either button closes the dialog
		// whether or not a listener is set.
		if (v == this.leftView) {
			if (this.onLeftClickListener != null) {
				onLeftClickListener.OnLeftClick(v);
			}
		} else if (v == this.rightView) {
			if (this.onRightClickListener != null) {
				onRightClickListener.OnRightClick(v);
			}
		}
	}

	/** 左按钮的点击接口 */
	public interface OnLeftClickListener {
		public void OnLeftClick(View v);
	}

	/** 右按钮的点击接口 */
	public interface OnRightClickListener {
		public void OnRightClick(View v);
	}

}
