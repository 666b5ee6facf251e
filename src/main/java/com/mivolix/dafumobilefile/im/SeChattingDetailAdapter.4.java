package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.fundamental.widget.shader.ShaderImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.UserContext;
import com.mivolix.dafumobilelife.R;
import java.util.Set;

/**
 * Chat list adapter that fills message bubbles with geo, GIF, audio, image and custom content.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements
        MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener {

    /**
     * When true and the left image is a ShaderImageView, custom drawing is turned off for the
     * input-status image.
     */
    private boolean mNeedCustomBubbleImageView;


    private float scale;

    private UserContext mUserContext;

    private YWConversation mConversation;

    private AspectChattingFragment mFragment;

    private Activity context;


    private NormalChattingDetailPresenter mPresenter;

    private int currentAudioPosition;
    /**
     * A one-shot flag, consumed and reset by the audio bind for the row at currentAudioPosition.
     */
    private boolean needAudioAnimation = false;

    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;

    /**
     * This holds messages whose files are pending or shown: every GIF, and audio still in the init
     * download state.
     */
    private Set<YWMessage> fileSet;

    /**
     * 地理位置消息内容
     * 
     * @param holder
     * @param message
     */
    private void setGeoContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message,
            boolean isRight, int position,int idx) {
        // 自定义背景
        YWConversation conversation = mPresenter.getConversation();
        int rightGeoMsgBackgroundResId = mFragment.getRightGeoMsgBackgroundResId(conversation);
        if (isRight && rightGeoMsgBackgroundResId > 0) {
            holder.rightView.setBackgroundResource(rightGeoMsgBackgroundResId);
        }
        int leftGeoMsgBackgroundResId = mFragment.getLeftGeoMsgBackgroundResId(conversation);
        if (!isRight && leftGeoMsgBackgroundResId > 0) {
            holder.leftView.setBackgroundResource(leftGeoMsgBackgroundResId);
        }
        View customView = mFragment.getCustomGeoMessageView(mFragment,message);
        // The built-in address text is used only when the fragment supplies no geo view and idx is
        // negative. Any idx >= 0 takes the custom path even when customView is null, and
        // customView is then replaced below.
        if (null == customView&&idx<0) {
            if (isRight) {
                IMUITools.inflateViewStubIfNecessary(holder.rightGeo);
                ((TextView) holder.rightGeo)
                        .setText(((YWGeoMessageBody) message.getMessageBody()).getAddress());
                holder.rightGeo.setVisibility(View.VISIBLE);
                holder.rightCustomMessage.setVisibility(View.GONE);
                holder.rightImageView.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.rightAudioLayout.setVisibility(View.GONE);
            } else {
                IMUITools.inflateViewStubIfNecessary(holder.leftGeo);
                ((TextView) holder.leftGeo).setText(((YWGeoMessageBody) message.getMessageBody())
                        .getAddress());
                holder.leftGeo.setVisibility(View.VISIBLE);
                holder.leftCustomMessage.setVisibility(View.GONE);
                holder.leftImageView.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.GONE);
                holder.leftAudioLayout.setVisibility(View.GONE);
                holder.receiveState.setVisibility(View.GONE);
                holder.downLoadImageProgress.setVisibility(View.GONE);
            }
        } else {
            LinearLayout custom_geo_content;
            if (isRight) {
                IMUITools.inflateViewStubIfNecessary(holder.rightCustomMessage);
                holder.rightCustomMessage.setVisibility(View.VISIBLE);
                holder.rightImageView.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.rightGeo.setVisibility(View.GONE);
                holder.rightAudioLayout.setVisibility(View.GONE);
                custom_geo_content = (LinearLayout)holder.rightCustomMessage;
            } else {
                IMUITools.inflateViewStubIfNecessary(holder.leftCustomMessage);
                holder.leftCustomMessage.setVisibility(View.VISIBLE);
                holder.leftImageView.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.GONE);
                holder.leftAudioLayout.setVisibility(View.GONE);
                holder.leftGeo.setVisibility(View.GONE);
                holder.receiveState.setVisibility(View.GONE);
                holder.downLoadImageProgress.setVisibility(View.GONE);
                custom_geo_content = (LinearLayout)holder.leftCustomMessage;
            }
            if(idx>=0){
                YWContactHeadLoadHelper contactHeadLoadHelper = new YWContactHeadLoadHelper(context,
                        this, mUserContext);
                // The container's current first child is handed back for reuse. A new view is
                // added only when the container is empty, so with an existing child, whatever
                // getCustomView returns is not attached here.
                customView = mFragment.getCustomView(mFragment, message, custom_geo_content.getChildAt(0), idx, contactHeadLoadHelper);
                if (custom_geo_content.getChildAt(0) == null && customView != null) {
                    custom_geo_content.addView(customView);
                }
            } else {
                if (customView != null) {
                    // A view can have only one parent, and addView throws if customView is still
                    // attached elsewhere. Note that removeAllViews also drops every sibling in
                    // that old parent.
                    ViewGroup vg = (ViewGroup) customView.getParent();
                    if(vg!=null&&vg.getChildCount()>0){
                        vg.removeAllViews();
                    }
                    // The container is cleared first so that it holds exactly one child, the
                    // current customView.
                    custom_geo_content.removeAllViews();
                    custom_geo_content.addView(customView);
                }
            }
            // Listeners are set on every bind because the holder is recycled. Each one must
            // capture this row's message, not the one from an earlier bind.
            custom_geo_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A true return from onMessageClick consumes the click, and the geo-specific
                    // handler is called only when it returns false.
                    if (!mFragment.onMessageClick(mFragment, message)) {
                        mFragment.onGeoMessageClick(mFragment, message);
                    }
                }
            });

            custom_geo_content.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!mFragment.onMessageLongClick(mFragment, message)) {
                        mFragment.onGeoMessageLongClick(mFragment, message);
                    }
                    // A long press is always reported as handled, whichever handler ran.
                    return true;
                }
            });
        }
    }

    /**
     * 输入状态消息
     * 
     * @param holder
     */
    private void setInputStatusContent(ChattingDetailAdapter.SimpleViewHolder holder) {
        // The image view copies the bubble's layout size before being shown. The cast below
        // assumes leftImageView is a GifView.
        holder.leftImageView.getLayoutParams().height = holder.leftView.getLayoutParams().height;
        holder.leftImageView.getLayoutParams().width = holder.leftView.getLayoutParams().width;
        holder.leftImageView.setVisibility(View.VISIBLE);
        if (mNeedCustomBubbleImageView && holder.leftImageView instanceof ShaderImageView) {
            ((ShaderImageView) holder.leftImageView).setIsEnableCustomDraw(false);
        }
        holder.downLoadImageProgress.setVisibility(View.GONE);
        holder.leftText.setVisibility(View.GONE);
        holder.leftAudioLayout.setVisibility(View.GONE);
        holder.leftGeo.setVisibility(View.GONE);
        holder.receiveState.setVisibility(View.GONE);
        ((GifView) holder.leftImageView).setImageResource(R.drawable.aliwx_input_status_image);
        holder.downLoadImageProgress.setVisibility(View.GONE);
    }

    /**
     * A GIF bubble reuses the image views and progress wheels. Every other content view on its
     * side is hidden first, because the holder may have shown text, geo, audio or custom content
     * before.
     */
    private void setGifContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight,
                               int position) {
        if(chattingBubbleStyleHandler!=null){
            if (isRight && chattingBubbleStyleHandler.getRightImageMsgBackgroundResId() > 0) {
                holder.rightView.setBackgroundResource(chattingBubbleStyleHandler
                        .getRightImageMsgBackgroundResId());
            } else if (chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId() > 0) {
                holder.leftView.setBackgroundResource(chattingBubbleStyleHandler
                        .getLeftImageMsgBackgroundResId());
            }
        }
        // 自定义背景
        if (isRight && mFragment.getRightImageMsgBackgroundResId() > 0) {
            holder.rightView.setBackgroundResource(mFragment.getRightImageMsgBackgroundResId());
        }
        if (!isRight && mFragment.getLeftImageMsgBackgroundResId() > 0) {
            holder.leftView.setBackgroundResource(mFragment.getLeftImageMsgBackgroundResId());
        }
        // A resource id of -1 means no background and no padding, as opposed to 0, which leaves
        // the current background untouched.
        if (isRight && mFragment.getRightImageMsgBackgroundResId() == -1) {
            holder.rightView.setBackgroundDrawable(null);
            holder.rightView.setPadding(0, 0, 0, 0);
        }
        if (!isRight && mFragment.getLeftImageMsgBackgroundResId() == -1) {
            holder.leftView.setBackgroundDrawable(null);
            holder.leftView.setPadding(0, 0, 0, 0);
        }
        holder.leftView.setBackgroundDrawable(null);
        holder.rightView.setBackgroundDrawable(null);

        if (isRight) {
            holder.rightText.setVisibility(View.GONE);
            holder.rightGeo.setVisibility(View.GONE);
            holder.rightImageProgress.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.rightImageProgress.setVisibility(View.GONE);
            holder.rightCustomMessage.setVisibility(View.GONE);

            initRightImageView(holder, false);

            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setTag(Integer.valueOf(position));
            // The wheel was hidden above, so it is visible only while the message is still
            // sending. inflateViewStubIfNecessary returns true only on first inflation, so the
            // wheel is initialised once.
            if (message.getHasSend() == YWMessageType.SendState.sending) {
                if (IMUITools.inflateViewStubIfNecessary(holder.rightImageProgress)) {
                    initProgressWheel((ProgressWheel) holder.rightImageProgress);
                }
                holder.rightImageProgress.setTag(message);
                holder.rightImageProgress.setVisibility(View.VISIBLE);
            }

            // Every bound GIF is put in fileSet on both sides. Being a Set, repeated binds of the
            // same message do not add it twice.
            fileSet.add(message);

            ((GifView) holder.rightImageView).setSelfOtherOrNoEffect(1);
            setGifView((GifView) holder.rightImageView, message, null, holder.sendState, position, null);

        } else {
            holder.receiveState.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.leftCustomMessage.setVisibility(View.GONE);
            initLeftImageView(holder, false);

            if (IMUITools.inflateViewStubIfNecessary(holder.downLoadImageProgress)) {
                ProgressWheel imageViewPrgress = (ProgressWheel) holder.downLoadImageProgress;
                initProgressWheel(imageViewPrgress);
            }
            holder.downLoadImageProgress.setTag(message);
            holder.leftImageView.setVisibility(View.VISIBLE);

            holder.leftImageView.setTag(Integer.valueOf(position));

            fileSet.add(message);
            ((GifView) holder.leftImageView).setSelfOtherOrNoEffect(0);
            // Only the left side passes a download wheel and its bubble view. The right side
            // passes null for both and uses sendState instead of receiveState.
            setGifView((GifView) holder.leftImageView, message, (ProgressWheel) holder.downLoadImageProgress, holder.receiveState, position, holder.leftView);
        }
    }

    private void setAudioContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight, int position) {
        // 自定义背景
        if (isRight && mFragment.getRightTextMsgBackgroundResId() > 0) {
            holder.rightView.setBackgroundResource(mFragment.getRightTextMsgBackgroundResId());
        }
        if (!isRight && mFragment.getLeftTextMsgBackgroundResId() > 0) {
            holder.leftView.setBackgroundResource(mFragment.getLeftTextMsgBackgroundResId());
        }
        YWAudioMessageBody body = (YWAudioMessageBody) message.getMessageBody();

        int playTime = body.getPlayTime();
        // The label is built before the cap, so a 75 s clip shows 75" while its bubble is only as
        // wide as a 60 s one.
        String time = playTime + "\"";
        if (playTime > 60) {
            playTime = 60;
        }


        // bubble width grows with the play time, capped at 60 seconds
        int publicheight = (int) (30 * scale + 0.5);
        // Example with scale 2 and a 30 s clip: (54 + 3000 / 59.0) * 2 + 0.5 = 210 px wide. Height
        // is 30 * 2 + 0.5 = 60 px. Dividing by 59.0 keeps the fraction, and the + 0.5 rounds to
        // nearest before the int cast. At the 60 s cap the base width is about 155.7 before
        // scaling.
        int publicwidth = (int) ((54 + playTime * 100 / 59.0) * scale + 0.5);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(publicwidth,
                publicheight);

        checkAndInitAudioFile(message);
        if (isRight) {
            // Sub-views are looked up only on the first inflation and then stay cached in the
            // holder. Later binds rely on those fields being non-null.
            if (IMUITools.inflateViewStubIfNecessary(holder.rightAudioLayout)) {
                holder.downLoadRightAudioFail = (ImageView) holder.rightAudioLayout
                        .findViewById(R.id.download_right_audio_fail);
                holder.rightTime = (TextView) holder.rightAudioLayout
                        .findViewById(R.id.audio_right_time);
                holder.rightViewFlipper = (FixedViewFlipper) holder.rightAudioLayout
                        .findViewById(R.id.right_audio);
                holder.downLoadRightAudioProgerss = (ProgressBar) holder.rightAudioLayout
                        .findViewById(R.id.download_right_audio_progress);
                holder.rightAudioNotPlaying = (ImageView) holder.rightAudioLayout
                        .findViewById(R.id.right_audio_notplaying);
                // Each ImageView frame gets its index i. The not-playing image then gets index
                // childCount, one past the last frame. The last argument is 0 on the right side
                // and 1 on the left.
                for (int i = 0; i < holder.rightViewFlipper.getChildCount(); i++) {
                    if (holder.rightViewFlipper.getChildAt(i) instanceof ImageView) {
                        mFragment.onSetAudioContentImage(
                                (ImageView) holder.rightViewFlipper.getChildAt(i), i, 0);
                    }
                }
                mFragment.onSetAudioContentImage(holder.rightAudioNotPlaying,
                        holder.rightViewFlipper.getChildCount(), 0);
            }
            // The same params object sizes whichever side is shown. It is created fresh on each
            // bind, so widths never leak between rows.
            holder.rightAudioLayout.setLayoutParams(params);
            holder.rightAudioLayout.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightGeo.setVisibility(View.GONE);
            holder.rightTime.setVisibility(View.VISIBLE);
            holder.rightImageProgress.setVisibility(View.GONE);
            holder.rightViewFlipper.setTag(body.getContent());
            holder.rightTime.setText(time);
            if (mFragment.getCustomRightTextColorId() > 0) {
                int color = mFragment.getResources()
                        .getColor(mFragment.getCustomRightTextColorId());
                holder.rightTime.setTextColor(color);
            }
            holder.receiveState.setVisibility(View.GONE);

            holder.downLoadRightAudioFail.setVisibility(View.GONE);
            holder.downLoadRightAudioProgerss.setVisibility(View.GONE);
            holder.rightAudioNotPlaying.setVisibility(View.GONE);
            holder.rightCustomMessage.setVisibility(View.GONE);
            // The download state picks exactly one indicator. In init, the spinner shows and the
            // message is tracked in fileSet. In fail, the fail icon shows. Otherwise the
            // not-playing icon shows unless audio is playing. All three were hidden just above, so
            // a recycled row never keeps a stale indicator.
            if (body.getDownloadState() == YWMessageType.DownloadState.init) {
                if (!fileSet.contains(message)) {
                    fileSet.add(message);
                }
                holder.downLoadRightAudioProgerss.setVisibility(View.VISIBLE);
                holder.downLoadRightAudioFail.setVisibility(View.GONE);
            } else if (body.getDownloadState() == YWMessageType.DownloadState.fail) {
                holder.downLoadRightAudioFail.setVisibility(View.VISIBLE);
            } else {
                if (!isPlaying()) {
                    holder.rightAudioNotPlaying.setVisibility(View.VISIBLE);
                }
            }
            handleAudioView(message, holder.rightViewFlipper,
                    holder.rightAudioNotPlaying);
        } else {
            if (IMUITools.inflateViewStubIfNecessary(holder.leftAudioLayout)) {
                holder.downLoadAudioProgerss = (ProgressBar) holder.leftAudioLayout
                        .findViewById(R.id.download_audio_progress);
                holder.downLoadAudioFail = (ImageView) holder.leftAudioLayout
                        .findViewById(R.id.download_audio_fail);
                holder.leftAudioNotPlaying = (ImageView) holder.leftAudioLayout
                        .findViewById(R.id.left_audio_notplaying);
                holder.leftViewFlipper = (FixedViewFlipper) holder.leftAudioLayout
                        .findViewById(R.id.left_audio);
                holder.leftTime = (TextView) holder.leftAudioLayout
                        .findViewById(R.id.audio_left_time);
                for (int i = 0; i < holder.leftViewFlipper.getChildCount(); i++) {
                    if (holder.leftViewFlipper.getChildAt(i) instanceof ImageView) {
                        mFragment.onSetAudioContentImage(
                                (ImageView) holder.leftViewFlipper.getChildAt(i), i, 1);
                    }
                }
                mFragment.onSetAudioContentImage(holder.leftAudioNotPlaying,
                        holder.leftViewFlipper.getChildCount(), 1);
            }
            holder.leftAudioLayout.setLayoutParams(params);
            holder.leftAudioLayout.setVisibility(View.VISIBLE);
            holder.leftTime.setVisibility(View.VISIBLE);
            holder.downLoadAudioProgerss.setVisibility(View.GONE);
            holder.downLoadAudioFail.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.leftTime.setText(time);
            if (mFragment.getCustomLeftTextColorId() > 0) {
                int color = mFragment.getResources().getColor(mFragment.getCustomLeftTextColorId());
                holder.leftTime.setTextColor(color);
            }
            holder.leftCustomMessage.setVisibility(View.GONE);
            if (body.getDownloadState() == YWMessageType.DownloadState.init) {
                holder.downLoadAudioProgerss.setVisibility(View.VISIBLE);

                if (!fileSet.contains(message)) {
                    fileSet.add(message);
                }
                holder.receiveState.setVisibility(View.GONE);

                if (IMChannel.DEBUG) {
                    WxLog.v("VoiceTest", "audio message, add to fileSet");
                }
            } else if (body.getDownloadState() == YWMessageType.DownloadState.fail) {
                // receiveState is inflated only when a download has failed. The other branches
                // just hide it.
                IMUITools.inflateViewStubIfNecessary(holder.receiveState);
                holder.receiveState.setVisibility(View.VISIBLE);
                holder.downLoadAudioFail.setVisibility(View.VISIBLE);
            } else {
                holder.receiveState.setVisibility(View.GONE);
                holder.leftAudioNotPlaying.setVisibility(View.VISIBLE);
                // Only received (left) audio carries an unread marker. The right branch never
                // reads or changes read state.
                if (body.getHasRead() != YWMessageType.ReadState.read) {
                    IMUITools.inflateViewStubIfNecessary(holder.leftAudiounread);
                    holder.leftAudiounread.setVisibility(View.VISIBLE);
                }

                // This is a one-shot hand-off. When the row at currentAudioPosition rebinds with
                // the flag set, the flag is cleared and the message is marked read and written to
                // the DB. The unread dot shown just above is hidden again, so each flag raise
                // marks only one message.
                if (position == currentAudioPosition && needAudioAnimation) {
                    needAudioAnimation = false;
                    holder.leftAudiounread.setVisibility(View.GONE);
                    ((YWAudioMessageBody) message.getMessageBody())
                            .setHasRead(YWMessageType.ReadState.read);
                    mConversation.getMessageLoader().updateMessageTODB(message);
                }
            }
            handleAudioView(message,  holder.leftViewFlipper,
                    holder.leftAudioNotPlaying);
        }
    }

    private void setImageContent(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight,
            int position) {

        // Views are prepared first, and then the bitmap is loaded into them. Right-side images
        // pair with rightImageProgress and sendState, left-side images with downLoadImageProgress
        // and receiveState.
        setImageContentInit(holder, message, isRight, position);
        if (isRight) {
            setBitmapToImageView(message, (GifView)holder.rightImageView, (ProgressWheel)holder.rightImageProgress, holder.sendState, true, position, isRight);
        } else {

            setBitmapToImageView(message, (GifView)holder.leftImageView, (ProgressWheel)holder.downLoadImageProgress, holder.receiveState, true, position, isRight);
        }
    }

    private void setImageContentInit(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight,
            int position) {
        // The common setup runs before the side-specific one, so the side-specific visibility
        // settings win.
        setImageOrVideoContentCommonInit(holder, isRight);

        if (isRight) {
            setImageContentRightSideInit(holder, message,  position);
        } else {
            setImageContentLeftSideInit(holder, message, isRight, position);
        }

    }

    private void setImageContentLeftSideInit(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message,
            boolean isRight, int position) {
            initLeftImageView(holder, true);
            if (IMUITools.inflateViewStubIfNecessary(holder.downLoadImageProgress)) {
                ProgressWheel imageViewPrgress = (ProgressWheel) holder.downLoadImageProgress;
                initProgressWheel(imageViewPrgress);

            }
            // The wheel is tagged with the message before being hidden, so it can be matched back
            // to it later. It starts hidden on every bind.
            holder.downLoadImageProgress.setTag(message);
            holder.leftImageView.setVisibility(View.VISIBLE);

            holder.leftImageView.setTag(Integer.valueOf(position));

            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.receiveState.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            holder.leftCustomMessage.setVisibility(View.GONE);
            ((GifView) holder.leftImageView).setSelfOtherOrNoEffect(0);

        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@OriginalPic", "set left " + (isRight ? "right" : "left"));
        }
    }

    private void setImageContentRightSideInit(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, int position) {

        WxLog.v("ChattingDetailAdapter", "msgId = " + message.getMsgId() + "sendState = " + message.getHasSend());
        initRightImageView(holder, true);
        holder.rightImageView.setVisibility(View.VISIBLE);
        if (IMUITools.inflateViewStubIfNecessary(holder.rightImageProgress)) {
            ProgressWheel imageViewPrgress = (ProgressWheel) holder.rightImageProgress;
            initProgressWheel(imageViewPrgress);
        }
        holder.rightImageProgress.setTag(message);
        // The tag is autoboxed to an Integer, the same type the GIF path stores with
        // Integer.valueOf.
        holder.rightImageView.setTag(position);
        // A recycled row may carry a visible wheel, so it is set explicitly in both cases.
        if (message.getHasSend() == YWMessageType.SendState.sending) {
            holder.rightImageProgress.setVisibility(View.VISIBLE);
        } else {
            holder.rightImageProgress.setVisibility(View.GONE);
        }

        holder.rightText.setVisibility(View.GONE);
        holder.rightGeo.setVisibility(View.GONE);
        holder.rightAudioLayout.setVisibility(View.GONE);
        holder.rightCustomMessage.setVisibility(View.GONE);

        ((GifView) holder.rightImageView).setSelfOtherOrNoEffect(1);
    }
}
