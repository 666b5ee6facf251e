package com.mivolix.dafumobilefile.fragment.mall.share;

import android.content.Context;

import com.mivolix.dafumobilefile.cloud.activity.commom.NewCloudSharePop;

/**
 * The share pop-up under the name that the mall's screens import.
 */
public class SharePopupWindow extends NewCloudSharePop {

	public SharePopupWindow(Context context) {
		super(context);
	}
}
