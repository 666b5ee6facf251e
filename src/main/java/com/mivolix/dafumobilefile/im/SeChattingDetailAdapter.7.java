package com.mivolix.dafumobilefile.im;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.IMUITools;
import com.mivolix.dafumobilelife.R;
import com.google.a.a.a.a.a.a;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the chat detail list. It binds image and video message previews, looks up the memory
 * image cache and tracks one progress wheel per media item.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements
        MediaPlayer.OnCompletionListener,
        Conversation.MessageTimeVisibilityChangeListener {

    private Activity context;

    private IMImageCache wxImageCache;
    private List<YWMessage> list;
    private YWConversation mConversation;
    /**
     * Images are keyed by message content and videos by frame picture URL. Binding again with the
     * same key replaces the earlier wheel.
     */
    private Map<String, ProgressWheel> imageProgressMap = new HashMap<String, ProgressWheel>();

    private float scale;
    private LeftRightImageLoader imageLoader;

    @Override
    public Object getItem(int position) {

        // Positions at or past the end return null instead of throwing.
        if (list != null && list.size() > position) {
            return list.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Shows a cached bitmap at once, or sets side-specific placeholders and loads asynchronously.
     * An empty URL shows the failure drawable with no load.
     */
    private void setDefaultImageView(GifView img, YWMessage msg,
                                     boolean isMyMessage) {

        String imageUrl = msg.getMessageBody().getContent();
        img.setImageUrl(imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            WxLog.v("ChattingDetailAdapter", "get md5 imageview" + imageUrl);
            String md5 = WXUtil.getMD5Value(imageUrl);
            Bitmap bitmap = wxImageCache.getBitmapFromMemCache(md5);

            img.setVisibility(View.VISIBLE);

            if (bitmap != null) {
                // Size the view from the bitmap before showing it.
                IMThumbnailUtils.setImageViewSize(bitmap, img);
                img.setImageBitmap(bitmap);
            } else {
                try {
                    if (isMyMessage) {
                        // Placeholders must be set before setImageUrl so the loader uses them
                        // while loading and on failure.
                        img.setDefaultImageResId(R.drawable.aliwx_default_photo_right);
                        img.setErrorImageResId(R.drawable.aliwx_fail_photo_right);
                    } else {
                        img.setDefaultImageResId(R.drawable.aliwx_default_photo);
                        img.setErrorImageResId(R.drawable.aliwx_fail_photo_left);
                    }
                    img.setImageUrl(imageUrl, true, imageLoader);
                } catch (Exception e) {
                    a.a(e);
                }
            }
        } else {
            if (isMyMessage) {
                img.setImageResource(R.drawable.aliwx_fail_photo_right);
            } else {
                img.setImageResource(R.drawable.aliwx_fail_photo_left);
            }
        }
    }


    /**
     * 显示图片预览
     */
    private void setBitmapToImageView(YWMessage msg, GifView imgView, ProgressWheel progress, View img_fail,
                                      boolean needResize, int position, boolean isMyMessage) {
        // A null message or view leaves the row unchanged.
        if (msg == null || imgView == null) {
            return;
        }
        // 0 means image and 1 means video. This picks the placeholder drawables below.
        int mediaType = 0;

        imgView.setEnable(true);

        int width = 0, height = 0;
        YWFileMessageBody fileBody = null;
        String contentUrl = null;

        if (msg.getMessageBody() instanceof YWImageMessageBody) {
            YWImageMessageBody imageBody = (YWImageMessageBody) msg.getMessageBody();
            fileBody = imageBody;

            // 显示缩略图
            contentUrl = imageBody.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
            if (msg instanceof Message) {
                Message wxMessage = (Message) msg;
                width = wxMessage.getThumbWidth();
                height = wxMessage.getThumbHeight();
                // A zero thumbnail size means it has not been computed yet. It is generated from
                // the thumbnail URL and read again. If it is still zero, the original image size
                // is used.
                if (width == 0 || height == 0) {
                    wxMessage.generateImageThumbSize(contentUrl);
                    width = wxMessage.getThumbWidth();
                    height = wxMessage.getThumbHeight();
                }
            }
            if (width == 0 || height == 0) {
                width = imageBody.getWidth();
                height = imageBody.getHeight();
            }
            WxLog.d("test", "image thumb:" + width + " " + height + " url:" + contentUrl);

            // GIFs take their size from disposeGifSie instead of the thumbnail size.
            if ("gif".equals(((Message) msg).getMimeType())) {
                int[] sizes = disposeGifSie(imageBody);
                width = sizes[0];
                height = sizes[1];
            }
            if (progress != null) {
                imageProgressMap.put(msg.getContent(), progress);
            }

        } else if (msg.getMessageBody() instanceof YWVideoMessageBody) {
            YWVideoMessageBody videoBody = (YWVideoMessageBody) msg.getMessageBody();
            mediaType = 1;
            fileBody = videoBody;

            // 显示缩略图
            contentUrl = videoBody.getFramePic();
            width = videoBody.getWidth();
            height = videoBody.getHeight();
            if (progress != null) {
                imageProgressMap.put(contentUrl, progress);
            }
        }

        if (IMChannel.DEBUG) {
            WxLog.v("ChattingDetailAdapter@originalPic", "加载[缩略图] position: " + position + " URL: " + contentUrl);
        }

        // Stop any running animation before the view switches to new content.
        imgView.stopPlay();
        imgView.setImageUrl(contentUrl);

        // This reduces to needResize or both dimensions known. With no resize requested and a zero
        // dimension, the view keeps its previous layout size.
        if (needResize || (!needResize && width > 0 && height > 0)) {
            //根据图片来重新设置ImagesView的大小
            if (contentUrl != null && contentUrl.startsWith("http")) {
                int[] sizes = IMThumbnailUtils.getResizedDimensionOfThumbnailForImageView(
                        width, height);
                if (sizes[0] > 0 && sizes[1] > 0) {
                    imgView.getLayoutParams().width = sizes[0];
                    imgView.getLayoutParams().height = sizes[1];
                }
            } else {
                ImageMsgPacker packer = new ImageMsgPacker(YWChannel.getApplication());
                int maxWithShowLocal = packer.getMaxNeedServerToGiveThumnailHeight();
                int[] sizes = IMThumbnailUtils.getResizedDimensionOfThumbnail(width, height, packer.getMinWidth(), maxWithShowLocal);
                if (sizes[0] > 0 && sizes[1] > 0) {
                    imgView.getLayoutParams().width = sizes[0];
                    imgView.getLayoutParams().height = sizes[1];
                }
            }
        }

        // Subtype 4 overrides any size set above. Its size comes from the body's original width
        // and height through getPreImageSize, and is applied even if a result is zero.
        if (msg.getSubType() == 4) {
            YWImageMessageBody body = (YWImageMessageBody) msg.getMessageBody();
            ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
            Rect rect = packer.getPreImageSize(new Rect(0, 0, body.getWidth(), body.getHeight()));
            int[] sizes = disposeGifSie(rect.width(), rect.height());
            imgView.getLayoutParams().width = sizes[0];
            imgView.getLayoutParams().height = sizes[1];
        }

        imgView.setVisibility(View.VISIBLE);

        // An empty URL still gets the placeholder and error drawables, and the progress wheel is
        // hidden. The method returns before the cache lookup and status display.
        if (TextUtils.isEmpty(contentUrl)) {
            imgView.setVisibility(View.VISIBLE);
            try {
                if (isMyMessage) {
                    imgView.setDefaultImageResId(R.drawable.aliwx_default_photo_right);
                    imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_right);
                } else {
                    imgView.setDefaultImageResId(R.drawable.aliwx_default_photo);
                    imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_left);
                }
                imgView.setImageUrl(contentUrl, true, imageLoader);
            } catch (Exception e) {
                a.a(e);
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            return;
        }

        WxLog.v("ChattingDetailAdapter", "get bitmapCache " + contentUrl);

        String path = null;
        Message aliwxMessage = (Message) msg;
        // A non-http URL is a local file and is stored as the message's local path. For an http
        // URL, the stored local path becomes a second cache key.
        if (contentUrl != null && !contentUrl.startsWith("http")) {
            aliwxMessage.setImageLocalPath(contentUrl);
            WxLog.d("test", "localPath1:" + contentUrl);
        } else if (contentUrl != null) {
            path = aliwxMessage.getImageLocalPath();
        }

        // The cache is keyed by MD5, the same as in setDefaultImageView. If the remote URL misses,
        // a bitmap cached under the local file path is still found.
        String md5 = WXUtil.getMD5Value(contentUrl);
        Bitmap bitmap = wxImageCache.getBitmapFromMemCache(md5);
        if (bitmap == null && path != null) {
            md5 = WXUtil.getMD5Value(path);
            bitmap = wxImageCache.getBitmapFromMemCache(md5);
        }
        if (bitmap != null) {//直接显示图片
            imgView.setImageBitmap(bitmap);

            // A bitmap in the cache shows the content is present. A recorded download failure is
            // therefore turned into success and written back to the database.
            YWMessageType.DownloadState state = fileBody.getDownloadState();
            if (state == YWMessageType.DownloadState.fail) {
                fileBody.setHasDownload(YWMessageType.DownloadState.success);
                mConversation.getMessageLoader().updateMessageTODB(msg);
                WxLog.v("test1", "DownloadState suc" + contentUrl);
            }

        } else {
            try {
                // Videos use the black background for both loading and error, whichever side they
                // are on.
                if (mediaType == 1) {
                    if (isMyMessage) {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
                        imgView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
                    } else {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
                        imgView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
                    }
                } else if (mediaType == 0) {
                    if (isMyMessage) {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_photo_right);
                        imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_right);
                    } else {
                        imgView.setDefaultImageResId(R.drawable.aliwx_default_photo);
                        imgView.setErrorImageResId(R.drawable.aliwx_fail_photo_left);
                    }
                }
                if (msg.getSubType() == 4) {
                    imgView.setImageUrl(contentUrl, false, imageLoader);
                } else {
                    imgView.setImageUrl(contentUrl, true, imageLoader);
                }
            } catch (Exception e) {
                a.a(e);
            }
        }


        YWFileMessageBody fileDownloadBody = fileBody;
        YWMessageType.DownloadState state = fileDownloadBody.getDownloadState();

        YWMessageType.SendState hasSend = msg.getHasSend();
        // Send state is checked first. While init or sending, the download branches are skipped,
        // and the wheel shows only during sending, with the download progress.
        if (hasSend == YWMessageType.SendState.init ||
                hasSend == YWMessageType.SendState.sending) {
            if (hasSend == YWMessageType.SendState.sending) {
                if (progress != null) {
                    IMUITools.inflateViewStubIfNecessary(progress);
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(fileDownloadBody.getDownloadProgress());
                }
            }
        } else if (state == YWMessageType.DownloadState.init) {
            if (img_fail != null) {
                img_fail.setVisibility(View.GONE);
            }
        } else if (state == YWMessageType.DownloadState.fail) {
            if (img_fail != null) {
                img_fail.setVisibility(View.GONE);

                img_fail.setTag(msg);
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

        } else {
            if (img_fail != null) {
                if (hasSend == YWMessageType.SendState.failed) {
                    IMUITools.inflateViewStubIfNecessary(img_fail);
                    img_fail.setVisibility(View.VISIBLE);
                } else {
                    img_fail.setVisibility(View.GONE);
                }
            }
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The wheel shows only while the download is in init state and below 100. Otherwise it is
     * reset to 0 before hiding, so it keeps no old value.
     */
    private final void updateProgressBar(View progress, YWFileMessageBody body) {
        IMUITools.inflateViewStubIfNecessary(progress);
        if (body.getDownloadProgress() < 100 && body.getDownloadState() == YWMessageType.DownloadState.init && progress != null) {
            progress.setVisibility(View.VISIBLE);
            ((ProgressWheel) progress).setProgress(body.getDownloadProgress());
        } else if (progress != null) {
            ((ProgressWheel) progress).setProgress(0);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes scale with the scale factor and are truncated to int. For example, 3.0 times 1.5 gives
     * a bar length of 4.
     */
    private void initProgressWheel(ProgressWheel progress) {
        progress.setBarColor(context.getResources().getColor(android.R.color.white));
        progress.setBarLength((int) (3.0f * scale));
        progress.setBarWidth((int) (4.0f * scale));
        progress.setRimColor(context.getResources().getColor(R.color.aliwx_rim_color));
        progress.setRimWidth((int) (5.0f * scale));
        progress.setSpinSpeed((int) (3.0f * scale));
        progress.setText("Click\none of the\nbuttons");
        progress.setTextColor(0xFF222222);
        progress.setTextSize((int) (14.0f * scale));
        // Bounds and paints are rebuilt after the setters so the new values apply, then the view
        // is redrawn.
        progress.setupBounds();
        progress.setupPaints();
        progress.invalidate();
    }
}
