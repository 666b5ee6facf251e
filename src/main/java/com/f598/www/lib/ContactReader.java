/*
 * Reads every phone entry from the Android contacts provider into a list of PhoneContact, one item
 * per phone row, ordered by the provider's localized index label. loadContacts stores the context,
 * the resolver and the result list in static fields, so each call replaces the list from the
 * previous call. firstLetter reduces the label column to one uppercase A–Z letter or "#". Any
 * exception during the query or the loop is swallowed, and whatever was collected up to that point
 * is returned.
 */
package com.f598.www.lib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.f598.www.lib.contact.PhoneContact;
import com.f598.www.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读联系手机人
 */
public class ContactReader {
    private static Context appContext;

    private static ContentResolver contentResolver;

    private static List<PhoneContact> contacts;

    @SuppressLint("InlinedApi")
    public static List<PhoneContact> loadContacts(Context context) {
        appContext = context;
        contentResolver = appContext.getContentResolver();
        contacts = new ArrayList<PhoneContact>();
        String[] PHONES_PROJECTION = new String[]{ContactsContract
                .CommonDataKinds.Phone.DISPLAY_NAME, "sort_key",
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the second column is phonebook_label instead of sort_key, and
            // the sort order below names the same column, so index 1 of the cursor is the label
            // the rows are sorted by.
            PHONES_PROJECTION[1] = "phonebook_label";
        }
        // 获取手机联系人
        Cursor phoneCursor = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                phoneCursor = contentResolver.query(ContactsContract
                                .CommonDataKinds.Phone.CONTENT_URI,
                        PHONES_PROJECTION, null, null,
                        "phonebook_label COLLATE LOCALIZED asc");
            } else {
                phoneCursor = contentResolver.query(ContactsContract
                                .CommonDataKinds.Phone.CONTENT_URI,
                        PHONES_PROJECTION, null, null,
                        "sort_key COLLATE LOCALIZED asc");
            }
            // 这里循环取得所有联系人和电话
            PhoneContact item = null;
            // If query returns null, moveToNext throws, the catch below absorbs it, and an empty
            // list is returned.
            while (phoneCursor.moveToNext()) {
                item = new PhoneContact();
                String phoneName = phoneCursor.getString(0);
                String phoneKey = phoneCursor.getString(1);
                String firstLetter = firstLetter(phoneKey);
                // The show flag is the inverse of StringUtils.PriceFormatter.isLetter applied to
                // the same label column that firstLetter reads.
                if (StringUtils.PriceFormatter.isLetter(phoneCursor.getString(1))) {
                    item.setShowLetter(false);
                } else {
                    item.setShowLetter(true);
                }
                String phoneNumber = phoneCursor.getString(2);
                // substring(3) removes the first three characters, for example "+8613800000000"
                // becomes "13800000000".
                if (phoneNumber.contains("+86")) {
                    // 去掉特殊字符+86
                    phoneNumber = phoneNumber.substring(3);
                }
                // 获得联系人名称
                item.setContactName(phoneName);
                // 获得联系人电话
                item.setNumber(phoneNumber);
                // 显示字母
                item.setLetter(firstLetter);
                contacts.add(item);
            }
        } catch (Exception e) {

        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return contacts;
    }

    @SuppressLint("DefaultLocale")
    public static String firstLetter(String str) {
        // For example "zhang" gives "Z", a label starting with a digit or a non-Latin character
        // gives "#", and an empty string skips the check and gives "#".
        if (str.length() > 0) {
            String firstVac = str.substring(0, 1).toUpperCase();
            if (firstVac.matches("[A-Z]")) {
                return firstVac;
            }
        }
        return "#";
    }
}
