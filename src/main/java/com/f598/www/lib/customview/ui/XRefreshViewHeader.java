/*
 * Pull-to-refresh header that inflates its layout, then switches an arrow, a progress bar and the
 * hint text as setState moves it between states. Reaching READY rotates the arrow up, dropping
 * back to NORMAL rotates it down, and REFRESHING hides the arrow and shows the progress bar. The
 * previous state is kept so each transition can pick the right animation. A call with the current
 * state does nothing.
 */
package com.f598.www.lib.customview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f598.www.lib.R;

public class XRefreshViewHeader extends LinearLayout implements RefreshHeader {

	private RelativeLayout rootView;
	private RelativeLayout contentLayout;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	private TextView timeText;

	private XRefreshViewState state = XRefreshViewState.STATE_NORMAL;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private final int animDuration = 180;

	private String refreshTime = "";

	public XRefreshViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XRefreshViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		// Inflated without a parent, so the layout's root parameters are not applied, and addView
		// gives the root default LinearLayout params.
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xrefreshview_header, null);

		addView(rootView);

		// Anchors the inflated content to the bottom edge of the header.
		setGravity(Gravity.BOTTOM);

		contentLayout = findViewById(R.id.xrefreshview_header_content);
		arrowImage = findViewById(R.id.xrefreshview_header_arrow);
		hintText = findViewById(R.id.xrefreshview_header_hint_textview);
		timeText = findViewById(R.id.xrefreshview_header_time);
		progressBar = findViewById(R.id.xrefreshview_header_progressbar);

		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(animDuration);
		// Fill-after keeps the arrow at its end angle once the animation finishes, until the next
		// animation or clearAnimation.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(animDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	@Override
	public int getHeaderContentHeight() {
		// This is the measured height, so it is 0 until the view has been measured.
		return contentLayout.getMeasuredHeight();
	}

	public int getVisiableHeight() {
		return rootView.getHeight();
	}

	@Override
	public void setRefreshTime(String time) {
		refreshTime = time;
		timeText.setText(refreshTime);
	}

	@Override
	public void setState(XRefreshViewState state) {
		if (state == this.state) {
			return;
		}
		// STATE_LOADING also takes the else branch, which shows the arrow and hides the progress
		// bar. The switch's default case then leaves the hint text unchanged.
		if (state == XRefreshViewState.STATE_REFRESHING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			arrowImage.setVisibility(View.VISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow rotates back only when coming from READY. Coming from REFRESHING, any
			// leftover rotation is cleared instead, so the arrow shows unrotated.
			if (this.state == XRefreshViewState.STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == XRefreshViewState.STATE_REFRESHING) {
				arrowImage.clearAnimation();
			}
			hintText.setText("下拉刷新");
			break;
		case STATE_READY:
			if (this.state != XRefreshViewState.STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText("释放立即刷新");
			}
			break;
		case STATE_REFRESHING:
			hintText.setText("正在刷新...");
			break;
		default:
			break;
		}

		this.state = state;
	}

}
