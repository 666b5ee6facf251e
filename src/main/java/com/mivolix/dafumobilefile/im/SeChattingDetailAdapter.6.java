package com.mivolix.dafumobilefile.im;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.mivolix.dafumobilelife.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Chat message list adapter. This part renders text messages that contain URLs, and GIF image
 * messages.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener,
        Conversation.MessageTimeVisibilityChangeListener {

    private int mTextViewMaxWidth;

    private Set<YWMessage> fileSet;
    private Activity context;

    private UserContext mUserContext;
    private float scale;
    private List<YWMessage> list;

    private IMBitmapCache bitmapCache;
    private Bitmap defaultPhoto;
    private IMLRUMap<YWMessage, GifView> gifViewLRUMap;
    private NormalChattingDetailPresenter mPresenter;
    private AspectChattingFragment mFragment;
    private YWConversation mConversation;
    private IMSmilyCache smilyManager;
    private View.OnClickListener contentClickListener;
    private boolean isSelectMode = false;

    private SpannableStringBuilder spannableStringBuilder;
    private Matcher matcher;
    private Pattern webPattern = Patterns.WEB_URL;
    private URLSpan urlSpan;
    private long mUrlLongClickTime = 0;

    private void showUrlView(final ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRightView, final int position) {
        // Link views are narrower than mTextViewMaxWidth by scale * 25. For example, with scale
        // 2.0 they lose 50 px.
        int maxViewWidth = mTextViewMaxWidth - (int) (scale * 25);
        LinearLayout layout;
        // Only the custom-message area is shown on the chosen side, and that side's other content
        // views are hidden. On the left, the receive state and the download progress are hidden
        // too.
        if (isRightView) {
            IMUITools.inflateViewStubIfNecessary(holder.rightCustomMessage);
            holder.rightCustomMessage.setVisibility(View.VISIBLE);
            holder.rightImageView.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightGeo.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            layout = (LinearLayout) holder.rightCustomMessage;
        } else {
            IMUITools.inflateViewStubIfNecessary(holder.leftCustomMessage);
            holder.leftCustomMessage.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftGeo.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.receiveState.setVisibility(View.GONE);
            holder.downLoadImageProgress.setVisibility(View.GONE);
            layout = (LinearLayout) holder.leftCustomMessage;
        }
        // The layout is reused between rows, so old segment views are cleared before this
        // message's segments are added in order.
        layout.removeAllViews();
        layout.setGravity(Gravity.CENTER_VERTICAL);
        List<String> urlList = getSpiltMessage(message);
        for (final String url : urlList) {
            matcher = webPattern.matcher(url.trim());
            // matches() needs the whole trimmed segment to be a URL. Segments with other text go
            // to the else branch, where URLs are found with find() inside the smiley-expanded
            // text.
            if (matcher.matches()) {
                boolean notifiedCustom = false;
                View view = null;
                // A Taobao item URL gets a plain TextView. Otherwise the fragment may supply its
                // own view, and if it does not, a goods preview image is tried.
                if (AsyncLoadMessageTaobaoItemTask.mMatcher.isTaobaoItemUrl(url)) {
                    view = new TextView(context);
                    TextView textView = (TextView) view;
                    textView.setText(url);
                    textView.setMaxWidth(maxViewWidth);
                    showTBItemUrl(textView, isRightView, isRightView, url, message);
                    notifiedCustom = true;
                    layout.addView(view);
                    view.setTag(position);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSelectMode()) {
                                contentClickListener.onClick(v);
                            } else {
                                mFragment.onMessageClick(mFragment, message);
                                mFragment.onUrlClick(message, url, mPresenter.getConversation());
                            }
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View arg0) {
                            if (isSelectMode()) {
                                return true;
                            } else {
                                return mFragment.onMessageLongClick(mFragment, message);
                            }
                        }
                    });

                } else {
                    View customView = mFragment.getCustomUrlView(mFragment, message, url, mPresenter.getConversation());
                    if (customView != null) {
                        ViewGroup parent = (ViewGroup) customView.getParent();
                        // A View can have only one parent, and addView throws if it already has
                        // one, so a reused custom view is detached first. This clears every child
                        // of that old parent, not just this view.
                        if (parent != null && parent.getChildCount() > 0) {
                            parent.removeAllViews();
                        }
                        layout.addView(customView);
                        customView.setTag(position);
                        customView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isSelectMode()) {
                                    contentClickListener.onClick(v);
                                } else {
                                    mFragment.onUrlClick(message, url, mPresenter.getConversation());
                                }
                            }
                        });
                        notifiedCustom = true;
                    } else {
                        Bitmap previewImg = null;
                        GoodsInfo goodsInfo = mFragment.getGoodsInfoFromUrl(mFragment, message, url,
                                mPresenter.getConversation());
                        if (goodsInfo != null) {
                            Bitmap icon = goodsInfo.getImage();
                            JSONObject obj = goodsInfo.getGoodsInfo();
                            // Preview bitmaps are cached per URL, so the item bitmap is built only
                            // on a miss. Its text colour follows the bubble side: white on the
                            // right, black on the left.
                            previewImg = bitmapCache.get(url);
                            if (previewImg == null) {
                                AsyncLoadMessageTaobaoItemTask task = new AsyncLoadMessageTaobaoItemTask(mUserContext,
                                        bitmapCache, this, context);
                                previewImg = task.createItemBitmap(icon, obj, WXUtil.getMD5FileName(url) + "v0",
                                        isRightView ? Color.WHITE : Color.BLACK);
                                bitmapCache.save(url, previewImg);
                            }
                        }
                        if (previewImg != null) {
                            view = new ImageView(context);
                            ((ImageView) view).setImageBitmap(previewImg);
                            layout.addView(view);
                            notifiedCustom = true;
                        }
                    }
                }
                // No custom or preview view was produced, so show the URL as an underlined link
                if (!notifiedCustom) {
                    TextView textView = new TextView(context);
                    // Colour precedence is the per-conversation colour first (kind 1 for text, 2
                    // for links), then the fragment's side-specific resource id, then white on the
                    // right or black on the left. Only positive values count as resource ids.
                    if (isRightView) {
                        int color = mFragment.getCustomTextColor(mConversation, true, 1);
                        if (color > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomRightTextColorId() > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(mFragment.getCustomRightTextColorId()));
                        } else {
                            textView.setTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                        }
                        color = mFragment.getCustomTextColor(mConversation, true, 2);
                        if (color > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomRightLinkTextColorId() > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(
                                    mFragment.getCustomRightLinkTextColorId()));
                        } else {
                            textView.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                        }
                    } else {
                        int color = mFragment.getCustomTextColor(mConversation, false, 1);
                        if (color > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomLeftTextColorId() > 0) {
                            textView.setTextColor(mFragment.getResources().getColor(mFragment.getCustomLeftTextColorId()));
                        } else {
                            textView.setTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                        }
                        color = mFragment.getCustomTextColor(mConversation, false, 2);
                        if (color > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(color));
                        } else if (mFragment.getCustomLeftLinkTextColorId() > 0) {
                            textView.setLinkTextColor(mFragment.getResources().getColor(
                                    mFragment.getCustomLeftLinkTextColorId()));
                        } else {
                            textView.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                        }
                    }
                    urlSpan = new CustomURLSpan(message, null, url);
                    spannableStringBuilder = new SpannableStringBuilder(url);
                    // Both spans cover the whole URL, so the entire string is clickable and
                    // underlined.
                    spannableStringBuilder.setSpan(urlSpan, 0, url.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new UnderlineSpan(), 0, url.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableStringBuilder);
                    textView.setPadding(IMUtil.dip2px(context, 5), IMUtil.dip2px(context, 0), IMUtil.dip2px(context, 5),
                            IMUtil.dip2px(context, 0));
                    textView.setMaxWidth(maxViewWidth);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            (int) context.getResources().getDimension(R.dimen.aliwx_common_text_size));
                    layout.addView(textView);
                    // In select mode, a tap goes to contentClickListener, which gets the row
                    // position from the tag. Otherwise the tap listener is cleared.
                    if (isSelectMode) {
                        textView.setTag(position);
                        textView.setOnClickListener(contentClickListener);
                    } else {
                        textView.setOnClickListener(null);
                    }
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            mUrlLongClickTime = System.currentTimeMillis();
                            boolean consumed = mFragment.onMessageLongClick(mFragment, message);
                            if (!consumed) {
                                mPresenter.onItemLongClick(position, layout);
                            }
                            // The long press is always consumed, so it never also fires a click.
                            // The presenter handles it only when the fragment did not.
                            return true;
                        }
                    });
                handleNumberClick(textView, message, isRightView);
                }
            } else {
                String itemUrl = null;
                TextView imageMixText = new TextView(context);
                imageMixText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) context.getResources().getDimension(R.dimen.aliwx_common_text_size));
                imageMixText.setPadding(IMUtil.dip2px(context, 5), IMUtil.dip2px(context, 0), IMUtil.dip2px(context, 5),
                        IMUtil.dip2px(context, 0));
                imageMixText.setMaxWidth(maxViewWidth);
                int smilycolumn = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);
                CustomURLSpan span = null;
                // Without a smiley manager, the view is added with no text and no long-click
                // handling.
                if (smilyManager != null) {
                    CharSequence spanUrl = smilyManager.getSmilySpan(context, url, smilycolumn, true);
                    if (spanUrl == null) {
                        imageMixText.setText(url);
                    } else {
                        spannableStringBuilder = new SpannableStringBuilder(spanUrl);
                        matcher = webPattern.matcher(spanUrl);
                        while (matcher.find()) {
                            span = new CustomURLSpan(message, null, spannableStringBuilder.subSequence(matcher.start(), matcher.end())
                                    .toString());
                            spannableStringBuilder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        imageMixText.setText(spannableStringBuilder);
                    }
                    // span holds the last URL found, so only that link gets the normalised address
                    // below. Earlier spans in the same segment keep their matched text.
                    if (span != null) {
                        itemUrl = span.getURL();
                    }

                    // Links without a scheme are opened as http
                    StringBuilder urlBuilder = new StringBuilder();
                    if (itemUrl != null && !itemUrl.startsWith("http://") && !itemUrl.startsWith("https://")) {
                        urlBuilder.append("http://").append(itemUrl);
                    } else {
                        urlBuilder.append(itemUrl);
                    }
                    if (span != null) {
                        span.setStringBuilder(urlBuilder);
                    }
                    if (isSelectMode) {
                        imageMixText.setTag(position);
                        imageMixText.setOnClickListener(contentClickListener);
                    }
                    imageMixText.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View arg0) {
                                    mUrlLongClickTime = System.currentTimeMillis();
                                    boolean consumed = mFragment.onMessageLongClick(mFragment, message);
                                    if (!consumed) {
                                        mPresenter.onItemLongClick(position, layout);
                                    }
                                    return true;
                                }
                            });
                }

                // Same precedence as for link-only segments: conversation colour, then
                // side-specific id, then white or black. A value of 0 or less falls through to the
                // next choice.
                if (isRightView) {
                    int color = mFragment.getCustomTextColor(mConversation, true, 1);
                    if (color <= 0) {
                        color = mFragment.getCustomRightTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                    }
                    color = mFragment.getCustomTextColor(mConversation, true, 2);
                    if (color <= 0) {
                        color = mFragment.getCustomRightLinkTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_white));
                    }
                } else {
                    int color = mFragment.getCustomTextColor(mConversation, false, 1);
                    if (color <= 0) {
                        color = mFragment.getCustomLeftTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                    }
                    color = mFragment.getCustomTextColor(mConversation, false, 2);
                    if (color <= 0) {
                        color = mFragment.getCustomLeftLinkTextColorId();
                    }
                    if (color > 0) {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(color));
                    } else {
                        imageMixText.setLinkTextColor(mFragment.getResources().getColor(R.color.aliwx_black));
                    }
                }

                layout.addView(imageMixText);
                handleNumberClick(imageMixText, message, isRightView);
            }
        }
    }

    /**
     * True when the content contains a URL anywhere. Empty or null content gives false.
     */
    private boolean containUrlMessage(YWMessage message) {
        String content = message.getMessageBody().getContent();
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Matcher matcher = webPattern.matcher(content);
        return matcher.find();
    }

    // Splits the message text into alternating plain-text and URL segments
    private List<String> getSpiltMessage(YWMessage message) {
        List<String> list = new ArrayList<String>();
        boolean isFirst = true;
        String input = message.getMessageBody().getContent();
        int last = 0;
        // Segments come back in text order. Plain text is trimmed and URLs are not.
        Matcher matcher = webPattern.matcher(input);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (isFirst) {
                isFirst = false;
                // Leading text before the first URL. It is skipped when that URL starts at index
                // 0.
                String normal = input.substring(0, start);
                if (normal.length() > 0) {
                    list.add(normal.trim());
                }
            }
            // Text between two URLs. When the second URL starts right after the first, nothing is
            // added here.
            if (last > 0 && (last < start)) {
                String normal = input.substring(last + 1, start);
                if (normal.length() > 0) {
                    list.add(normal.trim());
                }
            }
            if (start < end) {
                String url = input.substring(start, end);
                list.add(url);
            }
            last = end;
        }
        if (last > 0 && (last + 1) < input.length()) {
            String normal = input.substring(last + 1).trim();
            list.add(normal);
            return list;
        }
        // With no match, the whole input is kept as one untrimmed segment. An empty input gives an
        // empty list.
        if (last == 0 && input.length() > 0) {
            list.add(input);
        }
        return list;
    }

    /**
     * Binds a GIF image message to gifView. A null layout sends useError = true on to
     * setBitmapToImageView.
     */
    private void setGifView(final GifView gifView, final YWMessage ywMessage, final ProgressWheel pw, View downLoadImage, final int position, RelativeLayout layout) {
        if (gifView == null || ywMessage == null) {
            return;
        }
        boolean useError = false;
        if (layout == null) {
            useError = true;
        }
        if (ywMessage.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody ywImageMessageBody = (YWImageMessageBody) ywMessage.getMessageBody();
            String url = ywImageMessageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
            gifView.reset();
            gifView.setImageUrl(url);
            GifView prevTopView ;
            // Created on first use and holds at most 10 message-to-view entries.
            if(gifViewLRUMap == null) {
                gifViewLRUMap = new IMLRUMap<YWMessage, GifView>(10);
            }
            // Stop the view that previously played this message's GIF
            if(!gifViewLRUMap.containsKey(ywMessage)) {
                gifViewLRUMap.put(ywMessage, gifView);
            } else {
                // Rows are recycled, so one message can be bound to another GifView. Only the
                // latest view stays mapped, and the one it replaces is stopped, which leaves at
                // most one animating view per message.
                if(gifViewLRUMap.get(ywMessage) != gifView) {
                    prevTopView = gifViewLRUMap.put(ywMessage, gifView);
                    if(prevTopView != null) {
                        prevTopView.stopPlay();
                    }
                }
            }
            if (!TextUtils.isEmpty(url)) {
                List<GifFrame> frames = smilyManager.getGif(url);
                // The shown size comes from the width and height stored on the message, not from
                // the decoded frames.
                Rect rect = new ImageMsgPacker(IMChannel.getApplication()).getPreImageSize(new Rect(0, 0, ywImageMessageBody.getWidth(), ywImageMessageBody.getHeight()));
                int[] widthAndHeight = disposeGifSie(rect.width(), rect.height());
                int minWidth = widthAndHeight[0];
                int minHeight = widthAndHeight[1];
                // Decoded frames are already cached, so the GIF plays at once and the message is
                // marked as downloaded.
                if (frames != null) {
                    if (pw != null) {
                        pw.setVisibility(View.GONE);
                    }
                    gifView.getLayoutParams().width = minWidth;
                    gifView.getLayoutParams().height = minHeight;
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setFrames(frames);
                    gifView.setDefaultImageResId(-2);
                    gifView.startPlay();
                    ywImageMessageBody.setHasDownload(YWMessageType.DownloadState.success);
                } else {
                    gifView.setVisibility(View.VISIBLE);
                    // Without frames, a single placeholder frame is shown if one is available.
                    // Messages still in init or sending state leave the progress views unchanged.
                    int resId = smilyManager.getGifFrame(url);
                    if (resId != 0) {
                        gifView.getLayoutParams().width = minWidth;
                        gifView.getLayoutParams().height = minHeight;
                        gifView.setImageResource(resId);
                        YWMessageType.SendState sendstate = ywMessage.getHasSend();
                        if (sendstate == YWMessageType.SendState.init || sendstate == YWMessageType.SendState.sending) {

                        } else {
                            YWMessageType.DownloadState state = ywImageMessageBody.getDownloadState();
                            // init means not fetched yet, so the message is queued in fileSet and
                            // progress is shown. fail hides the progress and download views and
                            // keeps the message as the view's tag. Any other state also queues the
                            // message and hides progress.
                            if (state == YWMessageType.DownloadState.init) {
                                fileSet.add(ywMessage);
                                updateProgressBar(pw, ywImageMessageBody);
                                if (downLoadImage != null) {
                                    downLoadImage.setVisibility(View.GONE);
                                }
                            } else if (state == YWMessageType.DownloadState.fail) {
                                if (downLoadImage != null) {
                                    downLoadImage.setVisibility(View.GONE);
                                    downLoadImage.setTag(ywMessage);
                                }
                                if (pw != null) {
                                    pw.setVisibility(View.GONE);
                                }
                            } else {
                                fileSet.add(ywMessage);
                                if (pw != null) {
                                    pw.setVisibility(View.GONE);
                                }
                                if (downLoadImage != null && ywMessage.getHasSend() != YWMessageType.SendState.init) {
                                    downLoadImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        WxLog.v("test1", "GIF setBitmapToImageView" + url);
                    }
                    // Runs whether or not a placeholder frame was found.
                    setBitmapToImageView(ywMessage, gifView, pw, downLoadImage, false, position, useError);
                }
            } else {
                // With no original-image URL, the default photo is shown; non-image bodies get the
                // same.
                gifView.setImageBitmap(defaultPhoto);
            }
        } else {
            gifView.setImageBitmap(defaultPhoto);
        }
    }

}
