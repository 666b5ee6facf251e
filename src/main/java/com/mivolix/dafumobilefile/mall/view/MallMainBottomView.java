/*
 * A bottom navigation bar with two sets of four tabs, a mall set and a cloud set, plus a centre
 * button in each set that opens a menu dialog docked near the bottom of the screen. Tab taps are
 * passed to one MallBottonOnclickListener, and the host marks the selected tab with isBeClick and
 * switches sets with the two panel methods. The showMallPic flag is the shared state. The panel
 * methods write it, and each IndexMenuDialog reads it when built, to choose which menu entry to
 * offer, and again when dismissed, to choose which tabs to bring back. While the menu is open the
 * active tabs are hidden and every view registered through putView fades to 0.2 alpha; dismissing
 * the menu reverses this.
 */
package com.mivolix.dafumobilefile.mall.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.webview.BookWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the eight tabs, while the two centre buttons get their own
 * anonymous listeners.
 */
public class MallMainBottomView extends LinearLayout implements View.OnClickListener {
	private int whichPick = 1;
	private RelativeLayout ry_car, rl_cloud, ly_main, ly_my;
	private RelativeLayout rl_cloud_msg, rl_cloud_contact, rl_cloud_work,
			rl_cloud_my;
	private RelativeLayout ly_newmall_nav;
	private RelativeLayout ly_newmall_nav2;
	/**
	 * Stays null until OnMallBottonClickListener is called; until then onClick drops every tab
	 * tap.
	 */
	private MallBottonOnclickListener listener;
	private ImageView img_car, img_cloud, img_newmall_nav, img_maim, img_my;
	private ImageView img_newmall_nav2;
	private TextView tv_car, tv_number, tv_cloud, tv_main, tv_my,tv_line;
	private TextView tv_msg_number, tv_msg_number2;
	private Context context;
	/**
	 * Views outside the bar that dim while the menu dialog is open and brighten on dismiss; they
	 * are added only through putView.
	 */
	private List<View> viewList;
	private ScaleAnimation mScaleAnimation;
	/**
	 * Holds the dialog opened most recently by either centre button; the menu entries dismiss the
	 * dialog through this field.
	 */
	private IndexMenuDialog indexDialog;
	private ImageView iv_cloud_msg, iv_cloud_contact, iv_cloud_work,
			iv_cloud_my;
	private TextView tv_cloud_msg, tv_cloud_contact, tv_cloud_work, tv_cloud_my;

	private LinearLayout ll_container;
	/**
	 * False while the mall tabs show and true while the cloud tabs show; the dialog reads it in
	 * initDialog and in its dismiss handler, so it must be set before a centre button is tapped.
	 */
	private boolean showMallPic = false;

	public MallMainBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.newmall_commom_bottom,
				this);
		ry_car = (RelativeLayout) findViewById(R.id.ly_newmall_common_car);
		rl_cloud = (RelativeLayout) findViewById(R.id.rl_cloud);
		ly_main = (RelativeLayout) findViewById(R.id.ly_newmall_common_main);
		ly_my = (RelativeLayout) findViewById(R.id.ly_newmall_common_my);
		rl_cloud_msg = (RelativeLayout) findViewById(R.id.rl_cloud_msg);
		rl_cloud_contact = (RelativeLayout) findViewById(R.id.rl_cloud_contact);
		rl_cloud_work = (RelativeLayout) findViewById(R.id.rl_cloud_work);
		rl_cloud_my = (RelativeLayout) findViewById(R.id.rl_cloud_my);
		img_car = (ImageView) findViewById(R.id.img_newmall_common_car);
		img_cloud = (ImageView) findViewById(R.id.img_cloud);
		img_maim = (ImageView) findViewById(R.id.img_newmall_common_main);
		img_my = (ImageView) findViewById(R.id.img_newmall_common_my);
		iv_cloud_msg = (ImageView) findViewById(R.id.iv_cloud_msg);
		iv_cloud_contact = (ImageView) findViewById(R.id.iv_cloud_contact);
		iv_cloud_work = (ImageView) findViewById(R.id.iv_cloud_work);
		iv_cloud_my = (ImageView) findViewById(R.id.iv_cloud_my);
		tv_car = (TextView) findViewById(R.id.tv_newmall_common_car);
		tv_number = (TextView) findViewById(R.id.tv_newmall_common_number);
		tv_cloud = (TextView) findViewById(R.id.tv_cloud);
		tv_main = (TextView) findViewById(R.id.tv_newmall_common_main);
		tv_my = (TextView) findViewById(R.id.tv_newmall_common_my);
		tv_msg_number = (TextView) findViewById(R.id.tv_msg_number);
		tv_msg_number2 = (TextView) findViewById(R.id.tv_msg_number2);
		tv_cloud_msg = (TextView) findViewById(R.id.tv_cloud_msg);
		tv_cloud_contact = (TextView) findViewById(R.id.tv_cloud_contact);
		tv_cloud_work = (TextView) findViewById(R.id.tv_cloud_work);
		tv_cloud_my = (TextView) findViewById(R.id.tv_cloud_my);

		// All eight tabs go to this class's onClick, which dispatches on the view id.
		ry_car.setOnClickListener(this);
		rl_cloud.setOnClickListener(this);
		ly_main.setOnClickListener(this);
		ly_my.setOnClickListener(this);
		rl_cloud_my.setOnClickListener(this);
		rl_cloud_msg.setOnClickListener(this);
		rl_cloud_contact.setOnClickListener(this);
		rl_cloud_work.setOnClickListener(this);

		ly_newmall_nav = (RelativeLayout) findViewById(R.id.ly_newmall_nav);
		ly_newmall_nav2 = (RelativeLayout) findViewById(R.id.ly_newmall_nav2);

		// Opening the menu from the mall set builds a new dialog and rotates the button icon from
		// 0 to -45 degrees over 500 ms. It then hides the four mall tabs, makes the divider
		// invisible while keeping its space, turns the container white and fades each registered
		// view from full to 0.2 alpha over 300 ms. The dismiss handler in IndexMenuDialog plays
		// this back.
		ly_newmall_nav.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				indexDialog = new IndexMenuDialog(context);
				if (!indexDialog.isShowing()) {
					indexDialog.show();
					ObjectAnimator naviAnim = ObjectAnimator.ofFloat(
							img_newmall_nav, "rotation", 0f, -45f);
					naviAnim.setDuration(500);
					naviAnim.start();
					ry_car.setVisibility(View.GONE);
					rl_cloud.setVisibility(View.GONE);
					ly_main.setVisibility(View.GONE);
					ly_my.setVisibility(View.GONE);
					tv_line.setVisibility(View.INVISIBLE);
					ll_container.setBackgroundColor(Color.parseColor("#ffffff"));
					for (int i = 0; i < viewList.size(); i++) {
						ObjectAnimator propertyAnim = ObjectAnimator
								.ofFloat(viewList.get(i), "alpha", 1.0f, 0.2f);
						propertyAnim.setDuration(300);
						propertyAnim.start();
					}
				}
			}
		});

		// Same sequence for the cloud set, but the second button's icon rotates over 600 ms and
		// the four cloud tabs are hidden instead.
		ly_newmall_nav2.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				indexDialog = new IndexMenuDialog(context);
				if (!indexDialog.isShowing()) {
					indexDialog.show();
					ObjectAnimator naviAnim = ObjectAnimator.ofFloat(
							img_newmall_nav2,"rotation", 0f, -45f);
					naviAnim.setDuration(600);
					naviAnim.start();

					rl_cloud_msg.setVisibility(View.GONE);
					rl_cloud_contact.setVisibility(View.GONE);
					rl_cloud_work.setVisibility(View.GONE);
					rl_cloud_my.setVisibility(View.GONE);
					tv_line.setVisibility(View.INVISIBLE);
					ll_container.setBackgroundColor(Color.parseColor("#ffffff"));
					for (int i = 0; i < viewList.size(); i++) {
						ObjectAnimator propertyAnim = ObjectAnimator
								.ofFloat(viewList.get(i), "alpha", 1.0f, 0.2f);
						propertyAnim.setDuration(300);
						propertyAnim.start();
					}
				}
			}
		});

		// Assigned after the listeners above are registered, which works because those listeners
		// read these fields only when tapped.
		img_newmall_nav = (ImageView) findViewById(R.id.img_newmall_nav);
		 img_newmall_nav2 = (ImageView) findViewById(R.id.img_newmall_nav2);
		// Starts empty, so until putView is called the fade loops do nothing.
		viewList = new ArrayList<View>();
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		tv_line=(TextView)findViewById(R.id.tv_line);

	}

	/**
	 * Registers a view to dim while the menu is open; views are never removed, and a view added
	 * twice gets two animators each time.
	 */
	public void putView(View view) {
		viewList.add(view);
	}
	
	

	/**
	 * Switches to the cloud set: the five mall items, its centre button included, go GONE and the
	 * five cloud items become visible. The flag then makes the next dialog offer the mall entry
	 * and bring back the cloud tabs on dismiss.
	 */
	public void hideIndexPanelAndShowCloudPanel() {
		ly_main.setVisibility(View.GONE);
		ry_car.setVisibility(View.GONE);
		rl_cloud.setVisibility(View.GONE);
		ly_my.setVisibility(View.GONE);
		ly_newmall_nav.setVisibility(View.GONE);
		rl_cloud_msg.setVisibility(View.VISIBLE);
		rl_cloud_contact.setVisibility(View.VISIBLE);
		rl_cloud_work.setVisibility(View.VISIBLE);
		rl_cloud_my.setVisibility(View.VISIBLE);
		ly_newmall_nav2.setVisibility(View.VISIBLE);

		showMallPic = true;
	}

	/**
	 * Mirror of the method above: the mall items come back, the cloud items go GONE, and the next
	 * dialog offers the cloud entry.
	 */
	public void showIndexPanelAndHideCloudPanel() {
		ly_main.setVisibility(View.VISIBLE);
		ry_car.setVisibility(View.VISIBLE);
		rl_cloud.setVisibility(View.VISIBLE);
		ly_my.setVisibility(View.VISIBLE);
		ly_newmall_nav.setVisibility(View.VISIBLE);

		rl_cloud_msg.setVisibility(View.GONE);
		rl_cloud_contact.setVisibility(View.GONE);
		rl_cloud_work.setVisibility(View.GONE);
		rl_cloud_my.setVisibility(View.GONE);
		ly_newmall_nav2.setVisibility(View.GONE);

		showMallPic = false;
	}

	/**
	 * Acts as a setter despite its name; passing null makes tab taps do nothing again.
	 */
	public void OnMallBottonClickListener(MallBottonOnclickListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the badge for null or exactly "0"; any other string, such as "3" or even "00", is
	 * shown as written.
	 */
	public void setCarNumber(String num) {
		if (num == null || num.equals("0")) {
			tv_number.setVisibility(View.GONE);
		} else {
			tv_number.setText(num);
			tv_number.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the count into both labels but shows or hides only tv_msg_number2; for null or "0" it
	 * hides that badge and leaves both texts as they were.
	 */
	public void setUnreadMsgNumber(String num) {
		if (num == null || num.equals("0"))
		{
			tv_msg_number2.setVisibility(View.GONE);
		}
		else
		{
			tv_msg_number.setText(num);
			tv_msg_number2.setText(num);
			tv_msg_number2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case calls one listener method; the centre buttons are not in this switch because
		// they have their own listeners.
		switch (v.getId()) {
		case R.id.ly_newmall_common_car:
			if (listener != null)
				listener.carClick();
			break;
		case R.id.ly_newmall_common_main:
			if (listener != null)
				listener.mallClick();
			break;
		case R.id.ly_newmall_common_my:
			if (listener != null)
				listener.myClick();
			break;
		case R.id.rl_cloud:
			if (listener != null)
				listener.cloud();
			break;
		case R.id.rl_cloud_my:
			if (listener != null)
				listener.cloudMyClick();
			break;
		case R.id.rl_cloud_contact:
			if (listener != null)
				listener.cloudContactClick();
			break;
		case R.id.rl_cloud_msg:
			if (listener != null)
				listener.cloudMsgClick();
			break;
		case R.id.rl_cloud_work:
			if (listener != null)
				listener.cloudWorkClick();
			break;
		}
	}

	/**
	 * Highlights one tab by number: 1 to 4 are the mall set (main, car, cloud, my) and 5 to 8 the
	 * cloud set (msg, contact, work, my), and any other value does nothing. It never resets the
	 * other tabs, so calling clearSelectAll first keeps a single highlight.
	 */
	public void isBeClick(int i) {
		switch (i) {
		case 1:
			img_maim.setBackgroundResource(R.drawable.icon_common_main_cheak);
			tv_main.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select));
			// Grows the icon to 110 percent around its centre over 500 ms; with no fillAfter it
			// returns to normal size at the end. Cases 2 and 5 to 8 change only icon and colour,
			// with no animation.
			mScaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimation.setDuration(500);
			img_maim.startAnimation(mScaleAnimation);
			break;
		case 2:
			img_car.setBackgroundResource(R.drawable.icon_common_car_cheak);
			tv_car.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select));
			break;
		case 3:
			img_cloud.setBackgroundResource(R.drawable.nav_type_selected);
			tv_cloud.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select));
			mScaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimation.setDuration(500);
			img_cloud.startAnimation(mScaleAnimation);

			break;
		case 4:
			img_my.setBackgroundResource(R.drawable.icon_common_my_cheak);
			tv_my.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select));
			mScaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimation.setDuration(500);
			img_my.startAnimation(mScaleAnimation);
			break;
		// The cloud set uses the select22 colour instead of the mall set's select colour.
		case 5:
			iv_cloud_msg.setBackgroundResource(R.drawable.cloud_msg_select);
			tv_cloud_msg.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select22));
			break;
		case 6:
			iv_cloud_contact
					.setBackgroundResource(R.drawable.cloud_contact_select);
			tv_cloud_contact.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select22));
			break;
		case 7:
			iv_cloud_work.setBackgroundResource(R.drawable.cloud_work_select);
			tv_cloud_work.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select22));
			break;
		case 8:
			iv_cloud_my.setBackgroundResource(R.drawable.cloud_my_select);
			tv_cloud_my.setTextColor(getResources().getColor(
					R.color.bottom_navigation_select22));
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all eight tabs to their normal icon and the shared unselected colour, whichever set
	 * is visible.
	 */
	public void clearSelectAll() {
		img_maim.setBackgroundResource(R.drawable.icon_common_main_uncheak);
		tv_main.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		img_car.setBackgroundResource(R.drawable.icon_common_car_uncheak);
		tv_car.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		img_cloud.setBackgroundResource(R.drawable.nav_type);
		tv_cloud.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		img_my.setBackgroundResource(R.drawable.icon_common_my_uncheak);
		tv_my.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		iv_cloud_msg.setBackgroundResource(R.drawable.cloud_msg_normal);
		tv_cloud_msg.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		iv_cloud_contact.setBackgroundResource(R.drawable.cloud_contact_normal);
		tv_cloud_contact.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		iv_cloud_work.setBackgroundResource(R.drawable.cloud_work_normal);
		tv_cloud_work.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

		iv_cloud_my.setBackgroundResource(R.drawable.cloud_my_normal);
		tv_cloud_my.setTextColor(getResources().getColor(
				R.color.bottom_navigation_unselec));

	}

	/**
	 * Callbacks for the eight tabs, one per case in onClick; cloud() belongs to the mall set's
	 * cloud tab.
	 */
	public interface MallBottonOnclickListener {
		public void carClick();

		public void mallClick();

		public void myClick();

		public void cloud();

		public void cloudContactClick();

		public void cloudMyClick();

		public void cloudWorkClick();

		public void cloudMsgClick();
	}

	/**
	 * A non-static inner dialog, so it reads and writes the bar's fields (showMallPic, viewList,
	 * the tabs and indexDialog) directly. Each instance builds its own layout and menu entries
	 * when constructed.
	 */
	class IndexMenuDialog extends Dialog {

		private Context context;
		private LayoutInflater inflater;
		private View dialog_layout;
		private LinearLayout ll_menu1,ll_menu2,ll_menu3,ll_menu4;

		public IndexMenuDialog(Context context) {
			// The dialog2 style is applied through the super constructor, before the content view
			// is set.
			super(context, R.style.dialog2);
			this.context = context;
			inflater = LayoutInflater.from(context);
			initDialog();
			setContentView(dialog_layout);

			Window window = getWindow();

			window.setWindowAnimations(R.style.AnimBottom);
			// 获得窗口的属性
			android.view.WindowManager.LayoutParams lp = window.getAttributes();

			android.view.WindowManager.LayoutParams l2 = window.getAttributes();
			// With BOTTOM gravity, y counts up from the bottom edge, so the dialog sits 55 dp
			// (converted to pixels by DpToPx) above the screen bottom.
			l2.y = DpToPx.dp2px(55, context);
			window.setAttributes(l2);
			// 设置窗口宽度为充满全屏
			lp.gravity = Gravity.BOTTOM;
			// Width of the default display in raw pixels, so the dialog spans the full screen
			// width.
			lp.width = getScreenWidth(context);

			// 将属性设置给窗口
			window.setAttributes(lp);

			// Undoes what the centre-button listener did, choosing the set by showMallPic at
			// dismiss time. Both branches rotate the icon back from -45 to 0 over 500 ms. They
			// also restore the tabs, the divider and the #f9f9f9 background once the animated
			// fraction reaches 0.9.
			this.setOnDismissListener(new OnDismissListener() {

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!showMallPic) {
						ObjectAnimator naviAnim2 = ObjectAnimator.ofFloat(
								img_newmall_nav, "rotation", -45f, 0f);
						naviAnim2.setDuration(500);
						naviAnim2
								.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									private boolean restored;

									@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
									@Override
									public void onAnimationUpdate(
											ValueAnimator animation) {
										// The panel reappears once the rotation passes 0.9, about
										// 450 ms into the 500 ms animation. The flag makes this
										// block run only once.
										if (!restored && animation.getAnimatedFraction() >= 0.9f) {
											restored = true;
											ry_car.setVisibility(View.VISIBLE);
											rl_cloud.setVisibility(View.VISIBLE);
											ly_main.setVisibility(View.VISIBLE);
											ly_my.setVisibility(View.VISIBLE);
											tv_line.setVisibility(View.VISIBLE);
											ll_container.setBackgroundColor(Color.parseColor("#f9f9f9"));
											// Fades the registered views from 0.2 back to full
											// alpha over 300 ms, running alongside the last part
											// of the rotation.
											for (int i = 0; i < viewList.size(); i++) {
												ObjectAnimator propertyAnim = ObjectAnimator
														.ofFloat(viewList.get(i),
																"alpha", 0.2f,
																1.0f);
												propertyAnim.setDuration(300);
												propertyAnim.start();
											}
										}
									}
								});
						naviAnim2.start();
					} else {
						ObjectAnimator naviAnim2 = ObjectAnimator.ofFloat(
								img_newmall_nav2, "rotation", -45f, 0f);
						naviAnim2.setDuration(500);
						naviAnim2
								.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
									@Override
									public void onAnimationUpdate(
											ValueAnimator animation) {
										// This block has no once-only flag, so it runs on each
										// remaining frame and sets the same values again. Alpha
										// goes straight to 1 here with no fade.
										if (animation.getAnimatedFraction() >= 0.9f) {
											rl_cloud_msg
													.setVisibility(View.VISIBLE);
											rl_cloud_contact
													.setVisibility(View.VISIBLE);
											rl_cloud_work
													.setVisibility(View.VISIBLE);
											rl_cloud_my
													.setVisibility(View.VISIBLE);
											tv_line.setVisibility(View.VISIBLE);
											ll_container.setBackgroundColor(Color.parseColor("#f9f9f9"));
											for (int i = 0; i < viewList.size(); i++) {
												viewList.get(i).setAlpha(1.0f);
											}
										}
									}
								});
						naviAnim2.start();
					}
				}
			});
	
		}

		/**
		 * Reads the default display's metrics through the window service; the result is in pixels,
		 * not dp.
		 */
		private int getScreenWidth(Context cx) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) cx
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			return dm.widthPixels;
		}

		/**
		 * Must run before setContentView in the constructor because it creates dialog_layout.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void initDialog() {
			dialog_layout = inflater.inflate(R.layout.index_menu_dialog,
					null);
			
			ll_menu1=(LinearLayout)dialog_layout.findViewById(R.id.ll_menu1);
			ll_menu1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens a detail web view at a fixed page address, with no share data,
					// pull-to-refresh off and the header hidden; every extra is passed as a
					// string, the flags included.
					Intent intent = new Intent(context, MallDetailWebViewActivityWebView.class)
					.putExtra("imagUrl", "")
					.putExtra("title", "")
					.putExtra("text", "")
					.putExtra("loadUrl", "https://app.example:446/App/hotel/index")
					.putExtra("share", "")
					.putExtra("login", "0")
					.putExtra("pullRefreshOn", "false")
					.putExtra("hideHead", "true");
			      context.startActivity(intent);
					// Each entry dismisses through the outer indexDialog field, the instance
					// opened last, and the dismiss listener then restores the bar.
					if (indexDialog.isShowing()) {
						indexDialog.dismiss();
					}
				}
			});
			ll_menu2=(LinearLayout)dialog_layout.findViewById(R.id.ll_menu2);
			ll_menu2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The book web view gets pull-to-refresh on and empty strings for login and
					// hideHead, where the first entry passed "0" and "true".
					Intent intent=new Intent(context, BookWebViewActivityWebView.class) .putExtra("imagUrl", "")
                    .putExtra("title", "")
                    .putExtra("text", "")
                    .putExtra("loadUrl", "https://app.example:446/App/Book/Index")
                    .putExtra("share", "")
                    .putExtra("shareUrl", "")
                    .putExtra("login", "")
                    .putExtra("pullRefreshOn", "true")
                    .putExtra("hideHead", "");
					context.startActivity(intent);

					if (indexDialog.isShowing()) {
						indexDialog.dismiss();
					}
				}
			});
			ll_menu3=(LinearLayout)dialog_layout.findViewById(R.id.ll_menu3);
			ll_menu3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A non-null DaFuApp.account counts as logged in: that path opens FragmentTabs
					// with a loginSuccess marker and reuses it if it is already on top. Otherwise
					// LoginActivity opens and clears any activities above an existing instance.
					if (DaFuApp.account!=null) {
						Intent intent = new Intent(context, FragmentTabs.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("loginSuccess", "loginSuccess");
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);

					}
					if (indexDialog.isShowing()) {
						indexDialog.dismiss();
					}
				}
			});
			ll_menu4=(LinearLayout)dialog_layout.findViewById(R.id.ll_menu4);
			ll_menu4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the mall home web view, reusing it if it is already on top of the
					// stack.
					Intent intent=new Intent(context,MallMainWebViewActivityWebView.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    				context.startActivity(intent);
					if (indexDialog.isShowing()) {
						indexDialog.dismiss();
					}
				}
			});
		    // the cloud panel offers the mall entry, the mall panel offers the cloud entry
		    if(showMallPic){
		    	// Decided once, at build time, so switching sets later does not change a dialog
		    	// that is already built.
		    	ll_menu4.setVisibility(View.VISIBLE);
		    	ll_menu3.setVisibility(View.GONE);
		    }else{
		    	ll_menu4.setVisibility(View.GONE);
		    	ll_menu3.setVisibility(View.VISIBLE);

		    }
		}

	}

}
