// Stand-in for com.alibaba.mobileim.FeedbackAPI of the OpenIM (Alibaba Baichuan IM) kit, which can't
// be had here: the settings of the kit's feedback chat, which this app does not set up.
package com.alibaba.mobileim;

public class FeedbackAPI {
    /** A contact the app fills in for the user, or null. */
    public static String sCustomContact;
    public static boolean sHideContactView;
    private static String feedbackAppkey;

    public static String getFeedbackAppkey() {
        return feedbackAppkey;
    }
}
