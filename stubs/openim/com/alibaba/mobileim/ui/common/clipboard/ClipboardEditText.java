// Stand-in for com.alibaba.mobileim.ui.common.clipboard.ClipboardEditText of the OpenIM (Alibaba
// Baichuan IM) kit, which can't be had here: the chat input. A pasted picture path goes to the paste
// listener; other pastes go to the smiley paste listener, which puts the text in; the right icon can
// be tapped.
package com.alibaba.mobileim.ui.common.clipboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar;

public class ClipboardEditText extends EditText {
    private AbstractPasteListener pasteListener;
    private OnPasteSmilyListener pasteSmilyListener;
    private Drawable rightDrawable;
    private OnEditTextDrawableClickListener rightDrawableClickListener;
    private IYWChattingReplyBar replyBar;

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteListener(AbstractPasteListener listener) {
        pasteListener = listener;
    }

    public void setOnPasteSmilyListener(OnPasteSmilyListener listener) {
        pasteSmilyListener = listener;
    }

    public void setChattingReplyBar(IYWChattingReplyBar replyBar) {
        this.replyBar = replyBar;
    }

    public void setRightDrawable(Drawable drawable, OnEditTextDrawableClickListener listener) {
        rightDrawable = drawable;
        rightDrawableClickListener = listener;
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = clipboard == null || !clipboard.hasPrimaryClip() ? null
                    : clipboard.getPrimaryClip().getItemAt(0).coerceToText(getContext());
            if (pasteListener != null && text != null && pasteListener.onPaste(getContext(), text.toString())) {
                return true;
            }
            if (pasteSmilyListener != null) {
                pasteSmilyListener.onPaste(this);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rightDrawable != null && rightDrawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
            rightDrawableClickListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
