// Stand-in for com.alibaba.mobileim.fundamental.widget.WxAlertDialog of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the kit's alert dialog, whose buttons can be turned off and on.
// Its Builder makes a WxAlertDialog (for a message of a conversation, where one is given).
package com.alibaba.mobileim.fundamental.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * An AlertDialog whose positive or negative button, picked by its which constant, can be switched
 * on and off. Its Builder keeps the settings it overrides in its own fields, and create() puts
 * them onto a new WxAlertDialog.
 */
public class WxAlertDialog extends AlertDialog {
    protected WxAlertDialog(Context context) {
        super(context);
    }

    public void setEnableButtion(int which) {
        setButtonEnabled(which, true);
    }

    public void setDisableButtion(int which) {
        setButtonEnabled(which, false);
    }

    private void setButtonEnabled(int which, boolean enabled) {
        Button button = getButton(which);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public static class Builder extends AlertDialog.Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private android.view.View view;
        private boolean cancelable = true;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemsListener;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        /** A dialog of the kit's kind id, about a message of a conversation (either may be null). */
        public Builder(Context context, int kind, YWConversation conversation, YWMessage message) {
            this(context);
        }

        @Override
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        public Builder setView(android.view.View view) {
            this.view = view;
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @Override
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemsListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        /**
         * Only settings made through this class's overrides reach the dialog. An icon, a neutral
         * button, a title or message given by resource id, or a cancel listener are all left to
         * AlertDialog.Builder, and they are dropped here, unlike Android's builder, which applies
         * them.
         */
        @Override
        public AlertDialog create() {
            final WxAlertDialog dialog = new WxAlertDialog(context);
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (items != null) {
                android.widget.ListView list = new android.widget.ListView(context);
                list.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View v, int which, long id) {
                        itemsListener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
