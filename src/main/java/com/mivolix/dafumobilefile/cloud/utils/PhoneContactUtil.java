/*
 * Reads each phone number row from the device contacts provider, sorted by a localized label
 * column. Each row becomes a PhoneContact with its name, its number without a leading +86, a group
 * letter and a show-letter flag. getSortKey derives the group letter. The context, resolver and
 * result list are static fields that every call resets.
 */
package com.mivolix.dafumobilefile.cloud.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.mivolix.dafumobilefile.cloud.entity.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通信录联系人的工具类。 通过该类，能够完成对手机通信录联系人的读取工作
 */
public class PhoneContactUtil {

	/**
	 * These fields are shared by all callers, and each getPhoneContacts call replaces them.
	 */
	private static Context context;
	private static ContentResolver resolver;
	private static List<PhoneContact> phoneContacts;

	/**
	 * 手机通信录联系人的查询方法。通过该处函数，可以读取电话通信录里面的所有信息<br/>
	 * 
	 * @param context
	 *            上下文对象
	 * @return 所有的电话联系人信息的集合
	 */

	@SuppressLint("InlinedApi")
	public static List<PhoneContact> getPhoneContacts(Context context) {
		PhoneContactUtil.context = context;
		resolver = context.getContentResolver();
		phoneContacts = new ArrayList<PhoneContact>();
		// 设置查询字段的值
		String[] phoneNumbers = { Phone.DISPLAY_NAME, "sort_key",
				Phone.NUMBER };
		// From KitKat on, the second projected column and the sort order use phonebook_label;
		// older versions use sort_key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			phoneNumbers[1] = "phonebook_label";
		}
		Cursor cursor = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 设置查询语句
				cursor = resolver.query(Phone.CONTENT_URI, phoneNumbers, null,
						null, "phonebook_label" + " COLLATE LOCALIZED asc");
			} else {
				cursor = resolver.query(Phone.CONTENT_URI, phoneNumbers, null,
						null, "sort_key" + " COLLATE LOCALIZED asc");
			}
			// 查询并获取相应查询结果
			while (cursor != null && cursor.moveToNext()) {
				PhoneContact phoneContact = new PhoneContact();
				// 获取联系人姓名
				String contactName = cursor.getString(0);
				String phoneLabel = cursor.getString(1);
				// 设置显示字母的信息
				String firstLetter=getSortKey(phoneLabel == null ? "" : phoneLabel);
				// The letter is hidden when StringTools.findHanzi returns true for the label and
				// shown otherwise, including for a null label.
				if (phoneLabel != null && StringTools.findHanzi(phoneLabel)) {
					phoneContact.setShowLetter(false);
				}else{
					phoneContact.setShowLetter(true);
				}
				// 获取联系人电话
				String phoneNumber = cursor.getString(2);
				// substring(3) drops the first three characters, so "+8612345678901" becomes
				// "12345678901".
				if (phoneNumber != null && phoneNumber.contains("+86")) {
					phoneNumber = phoneNumber.substring(3);
				}
				// 设置电话联系人相关信息
				phoneContact.setContactName(contactName);
				phoneContact.setNumber(phoneNumber);
				phoneContact.setLetter(firstLetter);
				// 将设置的电话联系人信息添加到存储集合当中
				phoneContacts.add(phoneContact);
			}
		} catch (Exception e) {
		} finally {
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		}
		// Any other exception ends the loop silently, and the rows read so far are still
		// returned.
		return phoneContacts;
	}

	/**
	 * 根据当前名字的拼音，得到用于显示的第一个字母<br/>
	 * 如果第一个字母是英文，大写后返回；<br/>
	 * 否则返回 # 号
	 */
	@SuppressLint("DefaultLocale")
	public static String getSortKey(String sortKeyString) {
		// Examples: "wang" gives "W", "7abc" gives "#" and "" gives "#". The argument must not be
		// null, because length() is called on it first.
		if (sortKeyString.length() > 0) {
			// 获取名字的第一个首字母
			String letter = sortKeyString.substring(0, 1).toUpperCase();
			// 如果获得的第一个字母是英文字母
			if (letter.matches("[A-Z]")) {
				// 返回第一个字母
				return letter;
			} else {
				// 否则返回#号
				return "#";
			}
		} else {
			// 如果获取的名字首字符串为空，则返回#号
			return "#";
		}
	}

}
