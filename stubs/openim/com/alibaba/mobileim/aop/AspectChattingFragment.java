// Stand-in for com.alibaba.mobileim.aop.AspectChattingFragment of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: the chat fragment's hooks, which the chat adapter and input bar
// call. Those an app customises through its advices (AdviceBinder) are passed to them; the others
// give the kit's defaults (0: the kit's own resource, null: the kit's own view, false: not handled).
package com.alibaba.mobileim.aop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

/**
 * Hooks backed by an app's advice look it up afresh through AdviceBinder on every call. They fall
 * back to a default when no advice is bound or the bound one lacks the needed interface. Every
 * other hook returns a fixed value or hands back its input unchanged.
 */
public class AspectChattingFragment extends IMBaseFragment {
    /** Where getGoneViewWhenSendBtnVisible points at the expand view. */
    private static final int EXPAND_VIEW_INDEX = 3;

    protected IMChattingPageUI getPageUI() {
        // getAdvice builds the bound class through its Pointcut constructor on the first call and
        // throws IllegalStateException if that fails, so any hook using the UI or operation advice
        // can throw then.
        Object advice = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT);
        return advice instanceof IMChattingPageUI ? (IMChattingPageUI) advice : null;
    }

    protected IMChattingPageOperateion getPageOperation() {
        Object advice = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT);
        return advice instanceof IMChattingPageOperateion ? (IMChattingPageOperateion) advice : null;
    }

    // Hooks handed to the app's advices

    public boolean needShowName(YWConversation conversation, boolean isLeft) {
        IMChattingPageUI ui = getPageUI();
        // With no UI advice the answer is isLeft itself, so only messages shown on the left get
        // the sender's name.
        return ui != null ? ui.needShowName(conversation, isLeft) : isLeft;
    }

    public boolean needHideFaceView() {
        IMChattingPageUI ui = getPageUI();
        return ui != null && ui.needHideFaceView();
    }

    public int getCustomTextColor(YWConversation conversation, boolean left, int position) {
        IMChattingPageUI ui = getPageUI();
        return ui != null ? ui.getCustomTextColor(conversation, left, position) : 0;
    }

    public View getCustomMessageView(AspectChattingFragment fragment, YWMessage message) {
        IMChattingPageOperateion operation = getPageOperation();
        return operation != null ? operation.getCustomMessageView(fragment, message) : null;
    }

    public boolean onUrlClick(YWMessage message, String url, YWConversation conversation) {
        IMChattingPageOperateion operation = getPageOperation();
        // The advice receives this fragment as its first argument, whatever fragment the caller
        // holds.
        return operation != null && operation.onUrlClick(this, message, url, conversation);
    }

    public List<ReplyBarItem> getReplyBarItems(YWConversation conversation) {
        IMChattingPageOperateion operation = getPageOperation();
        return operation != null ? operation.getReplybarItems(this, conversation) : null;
    }

    public void onReplyBarItemClick(ReplyBarItem item, YWConversation conversation) {
        IMChattingPageOperateion operation = getPageOperation();
        if (operation != null) {
            operation.onReplyBarItemClick(this, item, conversation);
        }
    }

    // Hooks with the kit's defaults

    /** A list that replaces the expand panel's items, or null to keep them. */
    public List<ReplyBarItem> getReplyBarItems(YWConversation conversation, List<ReplyBarItem> items) {
        // Always null, whatever the one-argument overload's advice returns, so this overload never
        // replaces the expand panel's items.
        return null;
    }

    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return null;
    }

    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return null;
    }

    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation,
                                                                List<YWInputViewPlugin> plugins) {
        return plugins;
    }

    /** True when the app has taken the activity result, putting the messages to send in messages. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messages) {
        return false;
    }

    /** Whether the return key sends (instead of starting a new line). */
    public boolean sendMsgOnReturnKeyPressed() {
        return false;
    }

    public boolean onSendButtonClick(Fragment fragment, YWConversation conversation, String content) {
        return false;
    }

    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    public int getGoneViewWhenSendBtnVisible() {
        return EXPAND_VIEW_INDEX;
    }

    public boolean onlySupportAudio() {
        return false;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }

    public int getKeyboardViewBgResId() {
        return 0;
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    public int getSendButtonBgId() {
        return 0;
    }

    public void onCustomDrawRecordButton(Canvas canvas, RecordButton button) {
    }

    public boolean onMessageClick(AspectChattingFragment fragment, YWMessage message) {
        return false;
    }

    public boolean onMessageLongClick(AspectChattingFragment fragment, YWMessage message) {
        return false;
    }

    public void onCustomMessageClick(AspectChattingFragment fragment, YWMessage message) {
    }

    public void onCustomMessageLongClick(AspectChattingFragment fragment, YWMessage message) {
    }

    public void onGeoMessageClick(AspectChattingFragment fragment, YWMessage message) {
    }

    public void onGeoMessageLongClick(AspectChattingFragment fragment, YWMessage message) {
    }

    public void onUpgradeClick(AspectChattingFragment fragment, YWMessage message, String url,
                               YWConversation conversation) {
    }

    public boolean onBuyGoodsClick(AspectChattingFragment fragment, String itemId, YWConversation conversation) {
        return false;
    }

    public boolean onNumberClick(Activity activity, String number, View view) {
        return false;
    }

    public boolean useInCallMode(AspectChattingFragment fragment, YWMessage message) {
        return false;
    }

    public boolean onSetAudioContentImage(ImageView imageView, int position, int state) {
        return false;
    }

    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    public int getCustomViewTypeCount() {
        return 0;
    }

    public View getCustomView(AspectChattingFragment fragment, YWMessage message, View convertView, int viewType,
                              YWContactHeadLoadHelper headLoadHelper) {
        return null;
    }

    public View getCustomMessageViewWithoutHead(AspectChattingFragment fragment, YWMessage message,
                                                YWConversation conversation) {
        return null;
    }

    public View getCustomGeoMessageView(AspectChattingFragment fragment, YWMessage message) {
        return null;
    }

    public View getCustomUrlView(AspectChattingFragment fragment, YWMessage message, String url,
                                 YWConversation conversation) {
        return null;
    }

    public GoodsInfo getGoodsInfoFromUrl(AspectChattingFragment fragment, YWMessage message, String url,
                                         YWConversation conversation) {
        return null;
    }

    public boolean needHideHead(int viewType) {
        return false;
    }

    public boolean needHideName(int viewType) {
        return false;
    }

    public boolean needCustomBubbleImageView() {
        return false;
    }

    /** 0: the author decides the side, 1: left, 2: right. */
    public int getMessageShowAtLeftOrRight(AspectChattingFragment fragment, YWMessage message,
                                           YWConversation conversation, String selfId) {
        return 0;
    }

    public String getCustomTimeString(AspectChattingFragment fragment, YWConversation conversation, String time) {
        return null;
    }

    public String getSystemMessageContent(AspectChattingFragment fragment, YWConversation conversation,
                                          String content) {
        return content;
    }

    public void configureChattingSystemTipsLayout(AspectChattingFragment fragment, BaseAdapter adapter,
                                                  YWMessage message, YWConversation conversation, View layout) {
    }

    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout parent,
                                                      AspectChattingFragment fragment, YWConversation conversation) {
    }

    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout parent,
                                                       AspectChattingFragment fragment, YWConversation conversation) {
    }

    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isRight) {
        return 0;
    }

    public int getLeftTextMsgBackgroundResId() {
        return 0;
    }

    public int getRightTextMsgBackgroundResId() {
        return 0;
    }

    public int getLeftImageMsgBackgroundResId() {
        return 0;
    }

    public int getRightImageMsgBackgroundResId() {
        return 0;
    }

    public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    public int getCustomLeftTextColorId() {
        return 0;
    }

    public int getCustomRightTextColorId() {
        return 0;
    }

    public int getCustomLeftLinkTextColorId() {
        return 0;
    }

    public int getCustomRightLinkTextColorId() {
        return 0;
    }

    /** True when the app has drawn the head of a message to or from the account's computer. */
    public boolean handleMyComputerChatUILeftHead(View head, YWMessage message, String selfId,
                                                  YWConversation conversation, AspectChattingFragment fragment) {
        return false;
    }

    public boolean handleMyComputerChatUIRightHead(View head, YWMessage message, String selfId,
                                                   YWConversation conversation, AspectChattingFragment fragment) {
        return false;
    }

    public View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage message, String selfId,
                                                                         YWConversation conversation,
                                                                         AspectChattingFragment fragment) {
        return null;
    }

    public View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage message, String selfId,
                                                                          YWConversation conversation,
                                                                          AspectChattingFragment fragment) {
        return null;
    }

    public void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage message,
                                                   boolean isRight, int position) {
    }

    /** Called by the chat adapter when it loads the visible rows' files and heads. */
    public void loadAsyncTask() {
    }
}
