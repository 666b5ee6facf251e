/*
 * Shows a centred dialog for entering a password into a CustomPasswordEditText, alongside several
 * text views, two text buttons and a close icon. The constructor inflates the layout, caches its
 * views and wires their listeners, then sizes the window to nine tenths of the screen width. The
 * right listener receives the entered password in two ways: after a right-button click dismisses
 * the dialog, or as soon as the text reaches six characters, without dismissing. show clears the
 * field first, so each showing starts empty.
 */
package com.mivolix.dafumobilefile.person.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 自定义密码输入框对话框
 */
public class CustomPasswordEditTextDialog extends Dialog implements
		View.OnClickListener {
	/** 上下文 */
	private Context context;

	/** 布局加载器 */
	private LayoutInflater inflater;

	/**
	 * Root of the inflated layout; initDialog must assign it before the constructor calls
	 * setContentView.
	 */
	private View dialog_layout;

	private CustomPasswordEditText password_edt;

	private TextView userName_txt;
	
	private TextView opera_tip_title_txt;

	private TextView price_txt;
	
	private TextView tip_msg_txt;
	
	private TextView leftView;
	
	private TextView rightView;
	
	private OnLeftClickListener onLeftClickListener;
	
	/**
	 * Either listener may stay null; clicks then only dismiss, and a full password triggers
	 * nothing.
	 */
	private OnRightClickListener onRightClickListener;
	
	public CustomPasswordEditTextDialog(Context context) {
		// 样式
		super(context, R.style.dialog);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initDialog();
		// 获取window对象 并设置参数
		setContentView(dialog_layout);
		// Width is nine tenths of the screen width in pixels by integer division, e.g. 720 px
		// gives 648 px.
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 加载到中间
		lp.gravity = Gravity.CENTER;
		// 获得手机宽度dialog按手机宽度的百分比设置宽
		lp.width = (getScreenWidth(context) * 9 / 10);
		// 位置居中显示
		window.setAttributes(lp);
	}

	private void initDialog() {
		this.dialog_layout = this.inflater.inflate(
				R.layout.password_dialog_layout, null);
		this.opera_tip_title_txt = (TextView) dialog_layout.findViewById(R.id.opera_tip_title_txt);
		this.userName_txt = (TextView) dialog_layout
				.findViewById(R.id.userName_txt);
		this.price_txt = (TextView) dialog_layout.findViewById(R.id.price_txt);
		this.tip_msg_txt = (TextView) dialog_layout.findViewById(R.id.tip_msg_txt);
		this.leftView = (TextView) dialog_layout.findViewById(R.id.left_txt);
		// Both buttons share this dialog's onClick, which tells them apart by identity.
		this.leftView.setOnClickListener(this);
		this.rightView = (TextView) dialog_layout.findViewById(R.id.right_txt);
		this.rightView.setOnClickListener(this);
		
		this.password_edt = (CustomPasswordEditText) dialog_layout
				.findViewById(R.id.password_edt);
		// params is the password field's own LayoutParams object, captured once so the layout
		// listener below can change its height.
		final ViewGroup.LayoutParams params = password_edt.getLayoutParams();
		this.password_edt.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// One sixth of the measured width makes each of six cells square, e.g. 600
						// px wide gives 100 px high; the listener is never removed, so this
						// repeats on every layout pass.
						params.height = password_edt.getMeasuredWidth() / 6;
					}
				});
		password_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
              // 输满6位时自动回调右按钮
              if (s.length()==6 && onRightClickListener != null) {
            	  // Fires as the sixth character arrives, with rightView as the view, and the
            	  // dialog stays open; the field's own onTextChanged has already stored the
            	  // trimmed password by then.
            	  onRightClickListener.OnRightClick(rightView, password_edt.getPassword());
              }
			}
		});
		
		// 关闭对话框
		ImageView iv_close = (ImageView) dialog_layout.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon only dismisses; neither listener is called.
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		// Clearing before showing makes a reopened dialog start empty; the resulting length 0 does
		// not trigger the six-character callback.
		password_edt.clearText();
		super.show();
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
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest for non-negative dp; setTipMessageMargin is its caller here.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 操作码提示语标题
	 * @param titleStr
	 */
	public void setOpeTitle(String titleStr) {
	  this.opera_tip_title_txt.setText(titleStr);
	}

	/**
	 * 名字
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName_txt.setText(userName);
	}

	/**
	 * 价格颜色
	 *
	 * @param colorStr
	 */
	public void setPriceTitleColor(String colorStr) {
		// Color.parseColor throws IllegalArgumentException on strings it cannot parse, as in the
		// other colour setters.
		this.price_txt.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 价格字体大小
	 *
	 * @param textSize  sp
	 */
	public void setPriceTextSize(int textSize) {
		// The size is taken in sp, so it scales with the user's font size setting.
		this.price_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
	}

	/**
	 * 提示消息外间距
	 *
	 * @param left,top,right,bottom 单位dp
	 */
	public void setTipMessageMargin(int left,int top,int right,int bottom) {
		// The margins go on the tip message and need a LinearLayout parent; any other parent
		// makes this cast fail. Each value is converted from dp, e.g. 8 dp at density 2 is 16 px.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.tip_msg_txt.getLayoutParams();
		params.setMargins(Dp2Px(context,left),Dp2Px(context,top),Dp2Px(context,right),Dp2Px(context,bottom));
	}

	/**
	 * 提示消息颜色
	 *
	 * @param colorStr
	 */
	public void setTipMessageColor(String colorStr) {
		this.tip_msg_txt.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 左文本颜色
	 * @param colorStr
	 */
	public void setLeftTextColor(String colorStr) {
		this.leftView.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * 右文本颜色
	 * @param colorStr
	 */
	public void setRightTextColor(String colorStr) {
		this.rightView.setTextColor(Color.parseColor(colorStr));
	}

	/**
	 * money
	 * 
	 * @param moneyText
	 */
	public void setMoney(String moneyText) {
		this.price_txt.setText(moneyText);

	}
	
	/**
	 * 提示消息
	 * @param tipStr
	 */
	public void setTipMessage(String tipStr) {
	  this.tip_msg_txt.setText(tipStr);
	}
	
	/**
     * 左文本显示
     * @param leftTextStr
     */
    public void setLeftText(String leftTextStr) {
      this.leftView.setText(leftTextStr);
    }

    /**
     * 右文本显示
     * @param rightTextStr
     */
    public void setRightText(String rightTextStr) {
      this.rightView.setText(rightTextStr);
    }
	
	/**
	 * 隐藏 缺省姓名提示
	 */
	public void hideUserName(){
		// GONE removes the name view from layout so it takes no space.
		this.userName_txt.setVisibility(View.GONE);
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
		// Dismissal comes first; a right-button click then passes the field's password, which may
		// have fewer than six characters.
		if (v == this.leftView) {
			if (this.onLeftClickListener != null) {
				onLeftClickListener.OnLeftClick(v);
			}
		} else if (v == this.rightView) {
		    if (this.onRightClickListener != null) {
		        onRightClickListener.OnRightClick(v, password_edt.getPassword());
            }
        }
	}

	/** 左按钮的点击接口 */
	public interface OnLeftClickListener {
		public void OnLeftClick(View v);
	}
	
	/** 右按钮的点击接口 */
	public interface OnRightClickListener {
	    /**
	     * passwordStr is the trimmed text from CustomPasswordEditText.getPassword, passed both on
	     * a right click and when six characters are entered.
	     */
	    public void OnRightClick(View v, String passwordStr);
	}

}
