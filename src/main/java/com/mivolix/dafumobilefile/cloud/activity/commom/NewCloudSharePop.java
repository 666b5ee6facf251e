/*
 * Share pop-up that stays empty until showShareWindow inflates its layout and wires the six
 * platform buttons and cancel to onClick. A tap dismisses it. If the tap was on a platform button
 * and initShareParams has given a model, share() builds ShareSDK parameters from that model and
 * hands them to the platform found by name, reporting to whatever PlatformActionListener was set.
 * Cancel matches no button and only dismisses.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilelife.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The share pop-up: one button a platform (WeChat, WeChat moments, QQ, QZone, Weibo, short
 * message). A tap shares the given content on that platform through ShareSDK and tells the
 * caller's listener how it went.
 */
public class NewCloudSharePop extends PopupWindow implements View.OnClickListener {

	/**
	 * Parallel to PLATFORMS: the button at index i shares on the platform named at index i
	 * (share_qq at 2 maps to "QQ"), so both arrays must keep the same order and length.
	 */
	private static final int[] BUTTONS = {R.id.share_wechat, R.id.share_wechat_moments, R.id.share_qq,
			R.id.share_qzone, R.id.share_sina_weibo, R.id.share_short_message};
	private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo",
			"ShortMessage"};

	private final Context context;
	private PlatformActionListener platformActionListener;
	private ShareModel model;

	public NewCloudSharePop(Context context) {
		super(context);
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public void initShareParams(ShareModel model) {
		this.model = model;
	}

	/** Builds the pop-up; the caller then shows it where it wants. */
	public void showShareWindow() {
		// Inflated again on every call, replacing the previous content.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_share_pop, null);
		for (int id : BUTTONS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.AnimBottom);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i] && model != null) {
				share(PLATFORMS[i]);
			}
		}
	}

	private void share(String name) {
		Platform.ShareParams params = new Platform.ShareParams();
		// An empty or null URL makes an image share; any other URL makes a webpage share, with
		// that URL as both link and title link.
		params.setShareType(TextUtils.isEmpty(model.getUrl()) ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
		params.setTitle(model.getTitle());
		params.setTitleUrl(model.getUrl());
		params.setUrl(model.getUrl());
		params.setImageUrl(model.getImageUrl());
		// Only the short-message platform gets the model's sms text; all others get its text.
		params.setText("ShortMessage".equals(name) ? model.getSms() : model.getText());
		Platform platform = ShareSDK.getPlatform(context, name);
		platform.setPlatformActionListener(platformActionListener);
		platform.share(params);
	}
}
