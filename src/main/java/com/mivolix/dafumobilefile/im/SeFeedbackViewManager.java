/*
 * Manages the contact-info strip shown at the top of a feedback chat: init inflates it into the
 * given root once and fills it first from the globally set custom contact, else from a value
 * cached in preferences under the account's lid. It then fetches the account's own profile, whose
 * "extra" field is a JSON string holding a "contact_info" key. The fetch callback either shows and
 * caches that stored value or, when a different custom contact is set, writes the custom one back
 * into the profile. Tapping the strip opens a dialog; confirming merges the typed text into the
 * same JSON and saves it, and the save callback refreshes the strip from the typed text. init must
 * run before onClick or checkContactNull, since both rely on the views and inflater it sets up.
 */
package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeFeedbackViewManager implements View.OnClickListener {
    private Activity mContext;
    private EditText mEditText;
    private LayoutInflater mInflater;
    /**
     * Raw "extra" JSON from the last profile fetch; saves parse it and add "contact_info" so other
     * keys already in the profile are kept.
     */
    private String mExtra;
    private String mFeedbackAccount;
    private ContactManager mContactManager;
    private TextView mFeedbackPhoneTv;
    private TextView mFeedbackHintTv;
    /**
     * The constructor calls getContactManager on this, so it must be non-null when the object is
     * built.
     */
    public Account mWxAccount;
    /**
     * Created on the thread that builds this object, so posted runnables run on that thread's
     * looper; the profile callbacks use it to touch the views.
     */
    private Handler mHandler = new Handler();
    private boolean isInited = false;
    private SeChattingReplayBar mChattingReplyBar;
    /**
     * Last text confirmed in the dialog; the save callback displays it and checkContactNull treats
     * it as a contact already given.
     */
    private String mContactContent; //联系方式
    private ViewGroup mRootView;
    /**
     * "contact_info" parsed from the fetched profile; stays null when the extra is empty or
     * unparseable.
     */
    private String showContact = null;

    /**
     * Only stores references; no view exists until init is called.
     */
    public SeFeedbackViewManager(Activity context, ViewGroup rootView, String feedbackAccount, Account wxAccount, SeChattingReplayBar chatReplyBar) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mWxAccount = wxAccount;
        mChattingReplyBar = chatReplyBar;
        mContactManager = wxAccount.getContactManager();
        this.mFeedbackAccount = feedbackAccount;
    }

    /**
     * Synchronized together with isInited so a second call returns at once instead of inflating
     * the layout again.
     */
    public synchronized void init() {
        if (!isInited) {
            isInited = true;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns mRootView itself, so the click listener and
            // the GONE below apply to the whole root view.
            View feedbackRoot = mInflater.inflate(
                    ResourceLoader.getIdByName(mContext, "layout", "aliwx_chatting_detail_feedback_view"),
                    mRootView, true);
            feedbackRoot.setOnClickListener(this);
            mFeedbackPhoneTv = (TextView) feedbackRoot.findViewById(R.id.feedback_phone_tv);
            mFeedbackHintTv = (TextView) feedbackRoot.findViewById(R.id.feedback_hint_tv);
            String lid = null;
            if (mWxAccount != null) {
                lid = mWxAccount.getLid();
            }
            // A non-empty custom contact set on FeedbackAPI takes priority; the preference cache
            // is read only when it is empty.
            String feedbackContact = FeedbackAPI.sCustomContact;
            if (!TextUtils.isEmpty(feedbackContact)) {
                mFeedbackPhoneTv.setText(feedbackContact);
                mFeedbackPhoneTv.setVisibility(View.VISIBLE);
                mFeedbackHintTv.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_02));
                mFeedbackHintTv.setText("联系方式");
            } else {
                // Key is the lid followed by "FeedbackContact", e.g. lid "u1" gives
                // "u1FeedbackContact"; the fetch callback writes the same key.
                String contact = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), lid + "FeedbackContact");
                if (!TextUtils.isEmpty(contact)) {
                    mFeedbackPhoneTv.setText(contact);
                    mFeedbackPhoneTv.setVisibility(View.VISIBLE);
                    mFeedbackHintTv.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_02));
                    mFeedbackHintTv.setText("联系方式");
                }
            }
            // Hiding the view does not stop the profile fetch below.
            if (FeedbackAPI.sHideContactView) {
                feedbackRoot.setVisibility(View.GONE);
            }
            initData();
        }
    }

    /**
     * Requests only the account's own lid with the nickname and extra fields; the answer arrives
     * asynchronously in mGetCasContact.
     */
    private void initData() {
        final ArrayList<String> ids = new ArrayList<String>();
        ids.add(mWxAccount.getLid());

        ArrayList<String> fields = new ArrayList<String>();
        fields.add("nickname");
        fields.add("extra");
        mContactManager.getCasContact(ids, fields, mGetCasContact);
    }

    @Override
    public void onClick(View v) {
        showPhoneDialog(null);
    }

    /**
     * Builds a fresh EditText on each call, pre-filled with the strip's current text and the
     * cursor placed at its end; task, when given, runs after a non-empty save is started.
     */
    private void showPhoneDialog(final Runnable task) {
        mEditText = (EditText) mInflater.inflate(
                ResourceLoader.getIdByName(mContext, "layout", "aliwx_feedback_edit_view"), null);
        if (mFeedbackPhoneTv != null) {
            String origin = mFeedbackPhoneTv.getText().toString();
            if (!TextUtils.isEmpty(origin)) {
                mEditText.setText(origin);
                mEditText.setSelection(origin.length());
            }
        }
        final WxAlertDialog dialog = (WxAlertDialog) new WxAlertDialog.Builder(
                mContext, 1003, (YWConversation) null, (YWMessage) null).setTitle("联系方式").setMessage("请留下您的联系方式方便我们与您联系")
                .setCancelable(false).setView(mEditText).setPositiveButton(ResourceLoader.getIdByName(mContext, "string", "aliwx_finish"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContactContent = mEditText.getText().toString();
                                // An empty field does nothing here: nothing is saved and the strip
                                // is left as it was.
                                if (!TextUtils.isEmpty(mContactContent)) {
                                    HashMap<String, String> profile = new HashMap<String, String>();
                                    try {
                                        JSONObject object;
                                        // Merging into the existing JSON keeps other keys, e.g.
                                        // extra {"a":1} and input "123" give
                                        // {"a":1,"contact_info":"123"}; if mExtra is not valid
                                        // JSON the exception is caught and the map is passed on
                                        // without an "extra" entry.
                                        if (!TextUtils.isEmpty(mExtra)) {
                                            object = new JSONObject(mExtra);
                                        } else {
                                            object = new JSONObject();
                                        }
                                        object.put("contact_info", mContactContent);
                                        profile.put("extra", object.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mContactManager.setCasContact(mWxAccount.getLid(), profile, mSetCasContact);
                                    // Posted with a 50 ms delay so the keyboard is hidden after
                                    // the dialog's click handling has returned.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mChattingReplyBar != null) {
                                                mChattingReplyBar.hideKeyBoard();
                                            }
                                        }
                                    }, 50);
                                    // Runs right after the save request is issued, not after the
                                    // server confirms it.
                                    if (task != null) {
                                        task.run();
                                    }
                                    UTWrapper.commitCustomUTEvent("IMFeedback", 65198, false, mWxAccount.getLid(), "0", (String) null, (Map) null);
                                }

                            }
                        }).setNegativeButton(ResourceLoader.getIdByName(mContext, "string", "aliwx_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mChattingReplyBar != null) {
                                            mChattingReplyBar.hideKeyBoard();
                                        }
                                    }
                                }, 50);
                            }
                        }).create();
        dialog.show();
        // Added after show, so the positive button's state only follows the text once the user
        // edits it; clearing the field disables the button, typing re-enables it.
        mEditText.addTextChangedListener(new TextWatcher() {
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
                if (TextUtils.isEmpty(s)) {
                    dialog.setDisableButtion(DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.setEnableButtion(DialogInterface.BUTTON_POSITIVE);
                }

            }
        });
    }

    /**
     * Handles the profile fetched in initData; errors and progress are ignored, so the strip keeps
     * whatever init showed.
     */
    private IWxCallback mGetCasContact = new IWxCallback() {

        @Override
        public void onProgress(int arg0) {

        }

        @Override
        public void onError(int arg0, String arg1) {

        }

        @Override
        public void onSuccess(Object... result) {
            // Accepts only a non-empty List as the first result and uses its first profile.
            if (result == null || result.length <= 0
                    || !(result[0] instanceof List)) {
                return;
            }
            List<YWProfileInfo> profiles = (List<YWProfileInfo>) result[0];
            if (profiles == null || profiles.size() <= 0) {
                return;
            }
            YWProfileInfo profile = profiles.get(0);
            mExtra = profile.extra;
            if (!TextUtils.isEmpty(mExtra)) {
                try {
                    JSONObject object = new JSONObject(mExtra);
                    showContact = object.optString("contact_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final String outContact = FeedbackAPI.sCustomContact;

            // When no custom contact is set, or it equals the stored one, the stored value is
            // displayed; otherwise the custom contact is written into the profile instead.
            if (TextUtils.isEmpty(outContact) || outContact.equals(showContact)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null, empty or whitespace-only stored contact resets the strip to the
                        // prompt; anything else is shown and cached under the key init reads.
                        if (!(TextUtils.isEmpty(showContact) || TextUtils.isEmpty(showContact.trim()))) {
                            mFeedbackPhoneTv.setText(showContact);
                            mFeedbackPhoneTv.setVisibility(View.VISIBLE);
                            mFeedbackHintTv.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_02));
                            mFeedbackHintTv.setText("联系方式");
                            String lid  = null;
                            if (mWxAccount != null) {
                                lid = mWxAccount.getLid();
                            }
                            IMPrefsTools.setStringPrefs(IMChannel.getApplication(), lid+"FeedbackContact", showContact);
                        } else {
                            mFeedbackPhoneTv.setText("");
                            mFeedbackPhoneTv.setVisibility(View.GONE);
                            mFeedbackHintTv.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_01));
                            mFeedbackHintTv.setText("请留下您的联系方式");
                        }
                    }
                });

            } else {
                // Always true on this branch, since an empty custom contact takes the first
                // branch.
                if (!TextUtils.isEmpty(outContact)) {
                    HashMap<String, String> profile1 = new HashMap<String, String>();
                    try {
                        JSONObject object2;
                        if (!TextUtils.isEmpty(mExtra)) {
                            object2 = new JSONObject(mExtra);
                        } else {
                            object2 = new JSONObject();
                        }
                        object2.put("contact_info", outContact);
                        profile1.put("extra", object2.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Saved with no callback, so the strip is not refreshed from here; init has
                    // already shown the custom contact.
                    if (mContactManager != null && mWxAccount != null) {
                        mContactManager.setCasContact(mWxAccount.getLid(), profile1, null);
                    }
                }
            }

        }
    };

    /**
     * Refreshes the strip from mContactContent once the dialog's save succeeds; on error nothing
     * changes.
     */
    private IWxCallback mSetCasContact = new IWxCallback() {

        @Override
        public void onSuccess(Object... arg0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Whitespace-only input counts as empty and restores the prompt text and
                    // lighter color.
                    if (TextUtils.isEmpty(mContactContent) || TextUtils.isEmpty(mContactContent.trim())) {
                        mFeedbackPhoneTv.setVisibility(View.GONE);
                        mFeedbackPhoneTv.setText("");
                        mFeedbackHintTv.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_01));
                        mFeedbackHintTv.setText("请留下您的联系方式");
                        return;
                    }
                    mFeedbackPhoneTv.setText(mContactContent);
                    mFeedbackPhoneTv.setVisibility(View.VISIBLE);
                    mFeedbackHintTv.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_02));
                    mFeedbackHintTv.setText("联系方式");
                }
            });
        }

        @Override
        public void onProgress(int arg0) {

        }

        @Override
        public void onError(int arg0, String arg1) {
        }
    };

    /**
     * Opens the dialog only when the strip exists and is not hidden, neither the strip nor the
     * last confirmed input holds a contact, and the "FbShowDialog" flag is unset; the flag is set
     * before showing, so the prompt appears at most once while the preference persists.
     */
    public void checkContactNull() {
        if (mFeedbackPhoneTv != null && !FeedbackAPI.sHideContactView) {
            if (TextUtils.isEmpty(mFeedbackPhoneTv.getText().toString()) && TextUtils.isEmpty(mContactContent)) {
                if (!IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), "FbShowDialog", false)){
                    IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), "FbShowDialog", true);
                    showPhoneDialog(null);
                }
            }
        }
    }

    /**
     * Logout result is ignored in every case.
     */
    private IWxCallback mLogoutCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... arg0) {

        }

        @Override
        public void onProgress(int arg0) {
        }

        @Override
        public void onError(int arg0, String arg1) {
        }
    };

    /**
     * Looks up the kit for the short form of the anonymous uid and the feedback app key, then logs
     * it out; an empty uid or a null kit or login service skips the call silently.
     */
    public void annoyLogout() {
        String uId = AccountUtils.getShortUserID(AccountInfoTools.getAnnoyUid());
        if (!TextUtils.isEmpty(uId)) {
            YWIMKit kit = YWAPI.getIMKitInstance(uId, FeedbackAPI.getFeedbackAppkey());
            if (kit != null) {
                IYWLoginService loginService = kit.getLoginService();
                if (loginService != null) {
                    loginService.logout(mLogoutCallback);
                }
            }
        }
    }
}
