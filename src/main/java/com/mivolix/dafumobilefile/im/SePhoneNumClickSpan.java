/*
 * Clickable span for a phone number inside a chat message: it colors and underlines the number
 * according to the hosting SeChattingFragment's settings for the message's side, and on click
 * passes the spanned text to that fragment's onNumberClick unless the span was built in select or
 * long-click mode.
 */
package com.mivolix.dafumobilefile.im;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;

import java.lang.ref.WeakReference;

public class SePhoneNumClickSpan extends ClickableSpan{
    private static final String TAG = "PhoneNumClickSpan";
    /**
     * Weak references so the span does not keep the fragment or conversation alive after the chat
     * screen is gone.
     */
    private WeakReference<Fragment> fragmentWeakReference;
    private WeakReference<YWConversation> conversationWeakReference;
    String clickString;
    boolean self;//是否是自己发出的消息
    private boolean isSelectMode = false;

    public SePhoneNumClickSpan(Fragment fragment, YWConversation conversation, boolean isSelf, boolean isSelectOrLongClickMode){
        fragmentWeakReference = new WeakReference<>(fragment);
        conversationWeakReference = new WeakReference<>(conversation);
        self = isSelf;
        isSelectMode = isSelectOrLongClickMode;
    }

    /**
     * Color lookup order: per-conversation custom color for the side, then the side's link color
     * id, then the paint's default link color; values of zero or below count as no resource. If
     * the fragment has been collected, only the underline is removed.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        Fragment fragment = fragmentWeakReference.get();
        if(fragment == null){
            ds.setUnderlineText(false);
        }else{
            if(self){
                // Assumes the fragment is a SeChattingFragment; the trailing 3 is passed through
                // unchanged to getCustomTextColor.
                int customTextColor = ((SeChattingFragment)fragment).getCustomTextColor(conversationWeakReference.get(), true, 3);
                if(customTextColor<=0) {
                    customTextColor = ((SeChattingFragment)fragment).getCustomRightLinkTextColorId();
                }
                if(customTextColor>0) {
                    ds.setColor(fragment.getResources().getColor(customTextColor));
                }else {
                    ds.setColor(ds.linkColor);
                }
            }else{
                int customTextColor = ((SeChattingFragment)fragment).getCustomTextColor(conversationWeakReference.get(), false, 3);
                if(customTextColor<=0) {
                    customTextColor = ((SeChattingFragment)fragment).getCustomLeftLinkTextColorId();
                }
                if(customTextColor>0) {
                    ds.setColor(fragment.getResources().getColor(customTextColor));
                }else {
                    ds.setColor(ds.linkColor);
                }            }
            ds.setUnderlineText(true);
        }

    }

    @Override
    public void onClick(final View view) {
        //选择模式下不处理点击
        if(isSelectMode) {
            return;
        }
        // The view must be a TextView whose text is a SpannableString holding this span; the
        // substring between its start and end is the clicked number.
        SpannableString spannableString = (SpannableString)((TextView)view).getText();
        int start = spannableString.getSpanStart(this);
        int end = spannableString.getSpanEnd(this);
        clickString=spannableString.subSequence(start, end).toString();

        Fragment fragment = fragmentWeakReference.get();
        if(fragment != null && fragment instanceof SeChattingFragment) {
            // A true result only leads to a debug log; the span takes no action of its own either
            // way.
            if(((SeChattingFragment)fragment).onNumberClick(fragment.getActivity(),clickString,view)){
                WxLog.d(TAG,"开发者实现了number自定义点击功能");
            }
        }
    }

}
