/*
 * Holds one public, mutable static RecentContact reference that any code can set or read.
 */
package com.netease.nim.uikit.business.recent.holder;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactsHolder {
	public static RecentContact RECENT_CONTACT_HOLDER;

}
