package com.mivolix.dafumobilefile.im;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.shader.ShaderImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.template.FlexGridViewManager;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.mobileim.ui.thridapp.UITransGate;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.mivolix.dafumobilelife.R;
import java.util.List;

/**
 * List adapter for chat messages. It also receives media-player completion events and changes to
 * message-time visibility.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter
		implements
			MediaPlayer.OnCompletionListener,Conversation.MessageTimeVisibilityChangeListener {

	private NormalChattingDetailPresenter mPresenter;
	private boolean isSelectMode = false;

	/**
	 * Time of the last long click on a URL, read by CustomURLSpan.onClick to drop the click that
	 * follows it.
	 */
	private long mUrlLongClickTime = 0;

	private String selfId;

	public static class SimpleViewHolder {
		public CircularProgressDrawable mProgressDrawable;

		public View leftCustomMessage;
		public View rightCustomMessage;
		public View centerCustomMessage;
		public View leftVideoSizeLayout;
		public View leftVideoSize;

		public View leftVideoPlayBtn;
		public View leftVideoDownloadProgress;
		public View rightImageProgress;

		public View rightImageView;
		public View leftImageView;
		public View leftAudioLayout;
		public View rightAudioLayout;

		public View rightVideoSizeLayout;
		public View rightVideoSize;

		public View rightVideoPlayBtn;
		public View rightVideoUploadProgress;
		public View rightVideoUploadInitProgress;
		public WXNetworkImageView leftHead;
		public WXNetworkImageView head;
		public WXNetworkImageView rightHead;
		public TextView leftText;
		public TextView leftName;
		public TextView leftTime;
		public View leftGeo;
		public TextView leftMsgTime;// 收到的消息时间
		public TextView rightMsgTime;// 发出去的消息时间
		public TextView rightText;
		public TextView rightName;
		public TextView rightTime;
		public View rightGeo;
		public TextView sysmsgText;
		public View receiveState;
		public View rightMsgTimeStub;
		public View leftMsgTimeStub;
		public TextView title;
		public TextView content;
		public TextView time;
		public TextView name;
		public View sendState;
		public CheckBox mSelectBox;
		public View downLoadImageProgress;
		public ProgressBar downLoadRightAudioProgerss;
		public ImageView downLoadRightAudioFail;
		public View sendStateProgress;

		public ImageView leftAudioNotPlaying;
		public ImageView rightAudioNotPlaying;
		public View leftAudiounread;
		public ProgressBar downLoadAudioProgerss;
		public ImageView downLoadAudioFail;
		public FixedViewFlipper leftViewFlipper;
		public FixedViewFlipper rightViewFlipper;
		public TextView unReadCount;
		public TextView centerCustomMsgUnreadCount;
		public LinearLayout unReadLayout;
		public RelativeLayout leftView;
		public RelativeLayout rightView;
		public ImageView line;
		public TextView firstNewMsgNotify;
		public View contentLayout;
		public View sysmsgLayout;
	}

	private AspectChattingFragment mFragment;
	private List<YWMessage> list;
	private Activity context;
	private View.OnClickListener contentClickListener;
	private View.OnLongClickListener contentLongClickListener;
	// 是否需要自定义气泡的ImageView
	private boolean mNeedCustomBubbleImageView;

	private void setShortVideoContent(final ChattingDetailAdapter.SimpleViewHolder holder,
			final YWMessage message, final boolean isRight, final int position) {

		setImageOrVideoContentCommonInit(holder, isRight);

		// Send state and its progress are hidden for video on both sides. The checks guard holders
		// that lack these views.
		if (null != holder.sendState) {
			holder.sendState.setVisibility(View.GONE);
		}
		if (holder.sendStateProgress != null)
			holder.sendStateProgress.setVisibility(View.GONE);

		if (isRight) {
			WxLog.v("ChattingDetailAdapter", "msgId = "+message.getMsgId() + "sendState = "+message.getHasSend());
			initRightImageView(holder, true);

			initInitialProgressCircle(context, holder);

			IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadProgress);
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoPlayBtn);
			// The size text view is looked up only when this call reports that it inflated the
			// stub. A recycled holder keeps the earlier reference.
			if (IMUITools.inflateViewStubIfNecessary(holder.rightVideoSizeLayout )) {
				holder.rightVideoSize = holder.rightVideoSizeLayout.findViewById(R.id.iv_size);
			}

			holder.rightImageView.setTag(position);
			holder.rightImageView.setVisibility(View.VISIBLE);
			holder.rightVideoPlayBtn.setVisibility(View.VISIBLE);
			holder.rightText.setVisibility(View.GONE);
			holder.rightGeo.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.rightCustomMessage.setVisibility(View.GONE);
			holder.rightVideoSize.setVisibility(View.GONE);
			holder.rightVideoSizeLayout.setVisibility(View.GONE);

			holder.rightImageProgress.setVisibility(View.GONE);
			int fileSize;
			if (message.getMessageBody() instanceof YWVideoMessageBody) {
				fileSize = ((YWVideoMessageBody) message.getMessageBody())
						.getFileSize();
			} else {
				fileSize = 0;
			}
			((GifView) holder.rightImageView).setSelfOtherOrNoEffect(1);
			this.setFramePicToImageView(message, (GifView) holder.rightImageView,
					holder, holder.sendState, true, position,isRight);
			// fileSize is 0 when the body is not a YWVideoMessageBody, and in that case the size
			// overlay stays hidden. The overlay copies the image view's layout size only after
			// setFramePicToImageView has run, so it matches whatever size that call leaves.
			if (fileSize > 0) {
				holder.rightVideoSizeLayout.getLayoutParams().width = holder.rightImageView
						.getLayoutParams().width;
				holder.rightVideoSizeLayout.getLayoutParams().height = holder.rightImageView
						.getLayoutParams().height;
				holder.rightVideoSizeLayout.setVisibility(View.VISIBLE);
				((TextView) holder.rightVideoSize).setText(IMUtil
						.bytes2KOrM(fileSize, 1, 1));
				holder.rightVideoSize.setVisibility(View.VISIBLE);
			} else {
				holder.rightVideoSizeLayout.setVisibility(View.GONE);
				holder.rightVideoSize.setVisibility(View.GONE);
			}

		}else {
			initLeftImageView(holder, true);

			IMUITools.inflateViewStubIfNecessary(holder.leftVideoPlayBtn);
			if (IMUITools.inflateViewStubIfNecessary(holder.leftVideoSizeLayout)) {
				holder.leftVideoSize = holder.leftVideoSizeLayout.findViewById(R.id.iv_size);
			}

			holder.leftImageView.setVisibility(View.VISIBLE);
			holder.leftImageView.setTag(position);
			holder.leftVideoPlayBtn.setVisibility(View.VISIBLE);
			holder.leftText.setVisibility(View.GONE);
			holder.leftGeo.setVisibility(View.GONE);

			holder.leftVideoSizeLayout.setVisibility(View.GONE);
			holder.leftVideoSize.setVisibility(View.GONE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.receiveState.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);
			holder.leftCustomMessage.setVisibility(View.GONE);

			int fileSize;
			if (message.getMessageBody() instanceof YWVideoMessageBody) {
				fileSize = ((YWVideoMessageBody) message.getMessageBody())
						.getFileSize();
			} else {
				fileSize = 0;
			}
			((GifView) holder.leftImageView).setSelfOtherOrNoEffect(0);
			if (IMChannel.DEBUG) {
				WxLog.v("ChattingDetailAdapter@OriginalPic", "set left "
						+ (isRight ? "right" : "left"));
			}

			this.setFramePicToImageView(message, (GifView) holder.leftImageView,
					holder, holder.receiveState, true, position,isRight);

			if (fileSize > 0) {
				holder.leftVideoSizeLayout.getLayoutParams().width = holder.leftImageView
						.getLayoutParams().width;
				holder.leftVideoSizeLayout.getLayoutParams().height = holder.leftImageView
						.getLayoutParams().height;
				holder.leftVideoSizeLayout.setVisibility(View.VISIBLE);
				((TextView) holder.leftVideoSize).setText(IMUtil
						.bytes2KOrM(fileSize, 1, 1));
				holder.leftVideoSize.setVisibility(View.VISIBLE);
			} else {
				holder.leftVideoSizeLayout.setVisibility(View.GONE);
				holder.leftVideoSize.setVisibility(View.GONE);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initLeftImageView(final ChattingDetailAdapter.SimpleViewHolder holder, boolean useShader){
		// Listeners and the software layer are applied only when the stub is first inflated. A
		// recycled view keeps them, but the shader flag below is reapplied on every bind.
		if (IMUITools.inflateViewStubIfNecessary(holder.leftImageView)) {
			holder.leftImageView.setOnClickListener(contentClickListener);
			holder.leftImageView.setOnLongClickListener(contentLongClickListener);

			// Hardware acceleration is turned off for this view on API 19 (KITKAT) and below.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				holder.leftImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		if(mNeedCustomBubbleImageView && holder.leftImageView instanceof ShaderImageView){
			((ShaderImageView)holder.leftImageView).setIsEnableCustomDraw(useShader);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initRightImageView(final ChattingDetailAdapter.SimpleViewHolder holder, boolean useShader){
		if (IMUITools.inflateViewStubIfNecessary(holder.rightImageView)) {
			holder.rightImageView.setOnClickListener(contentClickListener);
			holder.rightImageView.setOnLongClickListener(contentLongClickListener);

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				holder.rightImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		if(mNeedCustomBubbleImageView && holder.rightImageView instanceof ShaderImageView){
			((ShaderImageView)holder.rightImageView).setIsEnableCustomDraw(useShader);
		}
	}

	/**
	 * Every view is null-checked because these stubs may never have been inflated for this holder.
	 */
	private void hideShortVideoContent(final ChattingDetailAdapter.SimpleViewHolder holder) {
		if (null != holder.leftVideoSize) {
			holder.leftVideoSize.setVisibility(View.GONE);
		}
		if (null != holder.leftVideoSizeLayout) {
			holder.leftVideoSizeLayout.setVisibility(View.GONE);
		}
		if (null != holder.leftVideoPlayBtn) {
			holder.leftVideoPlayBtn.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoSize) {
			holder.rightVideoSize.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoSizeLayout) {
			holder.rightVideoSizeLayout.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoPlayBtn) {
			holder.rightVideoPlayBtn.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoUploadProgress) {
			holder.rightVideoUploadProgress.setVisibility(View.GONE);
		}
		if (null != holder.rightVideoUploadInitProgress) {
			holder.rightVideoUploadInitProgress.setVisibility(View.GONE);
		}
	}

	public class SVS {
		/**
		 * 1<<4 | 1<<0 is 17, and CAN_SHOW_INIT below is 18. CAN_SHOW_UPLOADING, 19, equals both
		 * low bits plus bit 4.
		 */
		public static final int CAN_SHOW_PLAY_BUTTON = 1 << 4 | 1 << 0;
		public static final int CAN_SHOW_INIT = 1 << 4 | 1 << 1;
		public static final int CAN_SHOW_UPLOADING = 19;
	}

	public class VideoInfo {
		public YWMessage msg;
		public ChattingDetailAdapter.SimpleViewHolder holder;

		/**
		 * Setters return this so that a VideoInfo can be filled in one chained expression.
		 */
		public VideoInfo setMsg(YWMessage msg) {
			this.msg = msg;
			return this;
		}

		public VideoInfo setHolder(ChattingDetailAdapter.SimpleViewHolder holder) {
			this.holder = holder;
			return this;
		}
	}

	@Override
	public void dumpCallStack(){
		if(list instanceof UIThreadArrayList){
			for(String callStack : ((UIThreadArrayList<YWMessage>)list).getCallStackList()){
				WxLog.e("callstack", callStack);
			}
		}
	}

	@Override
	public boolean getEnableCallStack(){
		// Returns false whenever the list is not a UIThreadArrayList.
		if(list instanceof UIThreadArrayList){
			return ((UIThreadArrayList<YWMessage>)list).getEnableCallStack();
		}

		return false;
	}

	private boolean isMyselfMsg(YWMessage message)
	{
		boolean isRight;
		String authorId = message.getAuthorId();
		// This local variable hides the field selfId and is taken from longSelfId. MyClickSpan
		// reads the field selfId instead.
		String selfId = longSelfId;

		// IDs are shortened only when both sides are group accounts. A mixed pair is compared in
		// full, case-insensitively.
		if(AccountUtils.isAliGroupAccount(selfId) && AccountUtils.isAliGroupAccount(authorId)){
			selfId = AccountUtils.getShortUserID(selfId);
			authorId = AccountUtils.getShortUserID(authorId);
		}
		isRight = selfId.equalsIgnoreCase(authorId);
		return isRight;
	}

	@Override
	public void onVisibilityChange(boolean visible) {
		notifyDataSetChanged();
	}

	private String longSelfId;

	private FlexGridViewManager mFlexGridManager;

	private ChattingMsgUrlHandler chattingMsgUrlHandler;

	@Override
	public void notifyDataSetChanged() {
		// Clearing the recorded call stacks here means dumpCallStack shows only list changes made
		// since the last refresh.
		if(list instanceof UIThreadArrayList){
			((UIThreadArrayList<YWMessage>)list).getCallStackList().clear();
		}
		// The menu is updated before the list redraws, and only when the fragment is a
		// ChattingFragment.
		if(mFragment instanceof ChattingFragment){
			((ChattingFragment)mFragment).updateMenuView();
		}
		super.notifyDataSetChanged();
	}

	public FlexGridViewManager getFlexGridManager() {
		return mFlexGridManager;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setIsScrolled(boolean b) {
	}

    private class HongbaoViewHolder{
        TextView hongbaoReceiveTv;
    }

	@SuppressLint("ParcelCreator")
	class CustomURLSpan extends URLSpan {
		private YWMessage message;
		private StringBuilder stringBuilder;

		public CustomURLSpan(YWMessage message, StringBuilder stringBuilder, String url){
			super(url);
			this.message = message;
			this.stringBuilder = stringBuilder;
		}

		public void setStringBuilder(StringBuilder stringBuilder){
			this.stringBuilder = stringBuilder;
		}

		@Override
		public void onClick(View v) {
			if(!isSelectMode()){
				// Milliseconds since the last long click on a link. mUrlLongClickTime starts at 0,
				// so a click before any long click always passes the 600 ms check below.
				long delt = System.currentTimeMillis() - mUrlLongClickTime;
				SeChattingFragment fragment = (SeChattingFragment)mFragment;
				// ignore clicks that directly follow a long click on the link
				if(delt > 600) {
					mFragment.onMessageClick(mFragment, message);
					// A non-empty stringBuilder takes priority over the span's own URL. The
					// literal text "null" counts as empty, so a builder that appended a null
					// reference falls back to getURL().
					if (stringBuilder != null && stringBuilder.toString().length() > 0 && !stringBuilder.toString().equals("null")) {
						mFragment.onUrlClick(message, stringBuilder.toString(), mPresenter.getConversation());
					} else {
						mFragment.onUrlClick(message, getURL(), mPresenter.getConversation());
					}
				}
			}
		}
	}

	class MyClickSpan extends ClickableSpan {
		private boolean mSecurityFlag;
		private String mUrl;
		private YWMessage mMessage;

		public MyClickSpan(String url, boolean securityFlag, YWMessage message) {
			mUrl = url;
			mSecurityFlag = securityFlag;
			mMessage = message;
		}

		@Override
		public void onClick(View widget) {
			if (mFragment.getResources().getString(R.string.aliwx_upgrade).equals(mUrl)) {
				mFragment.onUpgradeClick(mFragment, mMessage, mUrl, mPresenter.getConversation());
			} else {
				// The fragment gets the first chance to consume the click, then
				// chattingMsgUrlHandler if one is set. Only when neither consumes it does the span
				// try its own goods-page and ACTION_VIEW handling.
				if(!mFragment.onUrlClick(mMessage, mUrl, mPresenter.getConversation()) && (chattingMsgUrlHandler == null || !chattingMsgUrlHandler.onInterceptClick(mUrl, mMessage, context))) {
					if (AccountUtils.isAliGroupAccount(AccountUtils.getPrefixFromUserId(selfId))) {

						String itemId = AsyncLoadMessageTaobaoItemTask.mMatcher.getItemIDFromUrl(mUrl);
						if (!TextUtils.isEmpty(itemId)) {
							// If this call returns true, the default ACTION_VIEW below is skipped.
							// If it returns false, the URL is still opened as a link.
							if (UITransGate.ToGoodsInfo(context, "", itemId))
								return;
						}

					}

					Uri uri = Uri.parse(mUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The intent is started only when some activity can handle it, so an unhandled
					// scheme is silently ignored.
					if (IMMediaTools.hasIntentHandler(context, intent)) {
						context.startActivity(intent);
					}
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the upgrade link is recolored and underlined. Other spans leave the paint
			// unchanged.
			if (mFragment.getResources().getString(R.string.aliwx_upgrade).equals(mUrl)) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(true);
			}
		}
	}


}
