package com.mivolix.dafumobilefile.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.channel.wantu.WantuManager;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.SectorProgressWheel;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUITools;
import com.mivolix.dafumobilelife.R;
import com.google.a.a.a.a.a.a;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Chat detail adapter that also drives short-video upload indicators and GIF playback; upload
 * notifications reach a row through cachedHolders.
 */
public class SeChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener, Conversation.MessageTimeVisibilityChangeListener{

	private boolean mIsSupportShowReadFlag = true;

	/**
	 * Keyed by a video's frame picture URL, filled when a frame is bound and read by
	 * handleVideoUploadingNotify; an entry is only dropped when its holder or message is null.
	 */
	public HashMap<String, VideoInfo> cachedHolders = new HashMap<String, VideoInfo>();
	/**
	 * Pairs a message with the row holder showing it; the setters return this so one expression
	 * can build and fill an entry.
	 */
	public class VideoInfo{
		public YWMessage msg;
		public ChattingDetailAdapter.SimpleViewHolder holder;
		
		public VideoInfo setMsg(YWMessage msg) {
			this.msg = msg;
			return this;
		}
		public VideoInfo setHolder(ChattingDetailAdapter.SimpleViewHolder holder) {
			this.holder = holder;
			return this;
		}
	}
	
	/**
	 * Returns without touching the view when list is null or position is past its end. Click
	 * listeners are set even when the custom view is null, and the old children then stay.
	 */
	private void handleCustomWithoutHeadView(View messageView, int position) {
		if(list==null||list.size()<=position){
			return;
		}
		final YWMessage message = list.get(position);
		View customView = mFragment.getCustomMessageViewWithoutHead(mFragment, message, mConversation);
		RelativeLayout customMsgRl = (RelativeLayout)messageView;
		customMsgRl.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mFragment.onCustomMessageClick(mFragment, message);				
			}
		});
		customMsgRl.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mFragment.onCustomMessageLongClick(mFragment, message);	
				// Returning true consumes the long press, so the click handler does not also run.
				return true;
			}
		});
		if(customView == null){
			WxLog.v("ChattingDetailAdapter@custom", "handleCustomWithoutHeadView(), "+"mFragment.getCustomMessageViewWithoutHead==null ! ");
		}else{
			// Clearing first keeps a recycled row from stacking a second custom view.
			customMsgRl.removeAllViews();
			customMsgRl.addView(customView);
		}
	}
	private boolean isSupportShowReadFlag() {
		// Read flags only for P2P chats that are not Ali group accounts, and only when the global
		// SDK config enables read status.
		return mIsSupportShowReadFlag && mConversation.getConversationType()==YWConversationType.P2P && !AccountUtils.isAliGroupAccount(mConversation.getConversationId())
				&& YWAPI.getYWSDKGlobalConfig().enableMsgReadStatus();
	}

	
	private void disposeContentLayoutSize(final ChattingDetailAdapter.SimpleViewHolder holder,YWMessage message, boolean isRight){
		// Padding scales with density, e.g. scale 2.0 takes 50 px off the max width.
		int padding = (int)(25 * scale);
		if(isRight){
			holder.rightText.setMaxWidth(mTextViewMaxWidth-padding);
		}else{
			holder.leftText.setMaxWidth(mTextViewMaxWidth-padding);
		}
		
	}
	private LeftRightImageLoader imageLoader;	
	
	public void startPlayGif(int firstIndex,int lastIndex){
		if(gifViewLRUMap != null){
			// Iterates a snapshot of the keys so the map may change during the loop. Messages no
			// longer in list give index -1 and are skipped whenever firstIndex is 0 or more.
			HashSet<YWMessage> set = new HashSet<YWMessage>(gifViewLRUMap.keySet());
			for(YWMessage msg : set){
				int index = list.indexOf(msg);
				if(index >=firstIndex && index <=lastIndex){
					GifView gifView = gifViewLRUMap.get(msg);
					// Views already marked stopped stay stopped; the others get their frames
					// reloaded by original-image content and resume.
					if(gifView != null && !gifView.isStopped()){
						if(msg.getMessageBody() instanceof YWImageMessageBody){
							String name = ((YWImageMessageBody)msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
							gifView.setFrames(smilyManager.getGif(name));
							if(!gifView.isPlaying()){
								gifView.startPlay();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Stops every tracked GIF, whether or not it is on screen.
	 */
	public void stopPlayGif(){
		if(gifViewLRUMap != null){
			HashSet<YWMessage> set = new HashSet<YWMessage>(gifViewLRUMap.keySet());
			for(YWMessage msg : set){
					GifView gifView = gifViewLRUMap.get(msg);
					if(gifView != null){
						gifView.stopPlay();
					}
			}
		}
	}
	private float scale;
	private int mTextViewMaxWidth;
	
	/**
	 * GIFs are shrunk only while both sides stay at or above these sizes.
	 */
	private int GIF_HEIGHT = 80;
	private int GIF_WIDTH = 80;
	

	private IMLRUMap<YWMessage, GifView> gifViewLRUMap;
	private NormalChattingDetailPresenter mPresenter;
	

	public void setIsSupportShowReadFlag(boolean isSupportShowReadFlag){
		mIsSupportShowReadFlag = isSupportShowReadFlag;
	}
	
	
	// 17: 上传成功, 18: 初始状态, 19: 上传中
	public int getShortVideoStatus(YWMessage msg){
		// 17 needs both the content and the frame picture to start with "http". A body with a
		// pending upload of its content gives 19, and a null body gives 18.
		YWVideoMessageBody body = getVideoMsgBody(msg);
		if(body != null){
			if(body.getContent() != null && body.getContent().startsWith("http") && body.getFramePic() != null && body.getFramePic().startsWith("http")){
				return 17;
			}else if(WantuManager.getInstance().isUploading(body.getContent())){
				return 19;
			}else{
				return 18;
			}
		}else{
			return 18;
		}
	}
	
	public YWVideoMessageBody getVideoMsgBody(YWMessage msg){
		// Subtype 3 is treated as carrying a YWVideoMessageBody; any other subtype gives null.
		if(msg.getSubType() == 3){
			YWVideoMessageBody body = (YWVideoMessageBody)msg.getMessageBody();
			if(body != null)
				return body;
		}
		return null;
	}
	
	/**
	 * 展示播放按钮
	 */
	public void onCanShowPlayButton(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder, boolean isRight){
		// On the right side a spinner also shows while the message is still sending.
		if(isRight){
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoPlayBtn);
			holder.rightVideoPlayBtn.setVisibility(View.VISIBLE);
			if(msg.getHasSend() == YWMessageType.SendState.sending){
				IMUITools.inflateViewStubIfNecessary(holder.sendStateProgress);
				holder.sendStateProgress.setVisibility(View.VISIBLE);
			}else{
				holder.sendStateProgress.setVisibility(View.GONE);
			}
			setGoneSafely(holder.rightVideoUploadProgress);
			hideInitialProgressCircle(holder);
			holder.sendState.setVisibility(View.GONE);
		}else{
			IMUITools.inflateViewStubIfNecessary(holder.leftVideoPlayBtn);
			holder.leftVideoPlayBtn.setVisibility(View.VISIBLE);
			holder.receiveState.setVisibility(View.GONE);
		}
	}
	
	public void setGoneSafely(View v){
		if(v != null){
			v.setVisibility(View.GONE);
		}
	}
	
	public void setVisiableSafely(View v){
		if(v != null){
			v.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 展示上传中进度条
	 */
	public void onCanShowUploading(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder, int stepProgress){
		// Below 100 the sector wheel shows the progress; at 100 or more it is set full and hidden,
		// with the play button also hidden.
		if(stepProgress<100){
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadProgress);
			SectorProgressWheel progress = (SectorProgressWheel)holder.rightVideoUploadProgress;
			progress.setProgress(stepProgress);
			setVisiableSafely(holder.rightVideoUploadProgress);
			holder.sendStateProgress.setVisibility(View.GONE);
			holder.rightVideoPlayBtn.setVisibility(View.GONE);
			hideInitialProgressCircle(holder);
			holder.sendState.setVisibility(View.GONE);
		}else{
			IMUITools.inflateViewStubIfNecessary(holder.sendStateProgress);
			holder.sendStateProgress.setVisibility(View.VISIBLE);
			holder.sendStateProgress.setVisibility(View.GONE);
			SectorProgressWheel progress = (SectorProgressWheel)holder.rightVideoUploadProgress;
			progress.setProgress(100.0f);
			setGoneSafely(holder.rightVideoUploadProgress);
			holder.rightVideoPlayBtn.setVisibility(View.GONE);
			hideInitialProgressCircle(holder);
			holder.sendState.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 初始化显示底图
	 */
	public void onCanShowInit(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder){
		IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadInitProgress);
		setVisiableSafely(holder.rightVideoUploadInitProgress);
		holder.rightVideoPlayBtn.setVisibility(View.GONE);
		holder.sendStateProgress.setVisibility(View.GONE);
		setGoneSafely(holder.rightVideoUploadProgress);
		showInitialProgressCircle(holder);
		holder.sendState.setVisibility(View.GONE);
	}

	
	/**
	 * 展示播放按钮和感叹号
	 */
	public void onCanShowFailAndPlayButton(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder){
		IMUITools.inflateViewStubIfNecessary(holder.rightVideoPlayBtn);
		holder.rightVideoPlayBtn.setVisibility(View.VISIBLE);
		IMUITools.inflateViewStubIfNecessary(holder.sendState);
		holder.sendState.setVisibility(View.VISIBLE);
		holder.sendStateProgress.setVisibility(View.GONE);
		setGoneSafely(holder.rightVideoUploadProgress);
		hideInitialProgressCircle(holder);
		holder.receiveState.setVisibility(View.GONE);
	}
	
	/**
	 * 处理上传的通知
	 */
	public void handleVideoUploadingNotify(String originUrl, String status, int progress){
		// originUrl is the frame picture URL the entry was stored under.
		final VideoInfo info = cachedHolders.get(originUrl);
		if(info != null){
			if(info.holder != null && info.msg != null){
				if(info.msg.getSubType() == 3){
					// Applied only if the message's frame picture still equals the broadcast URL,
					// so notices for a URL the message has since replaced are ignored.
					if(((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic() != null && ((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic().equals(originUrl)){
						if(IMChannel.DEBUG){
							WxLog.d("ChattingDetailAdapter@sv@pub", "valid broadcast , url = " + info.msg.getContent() + "; bc url = " + originUrl + "; " + progress + "; " + status );
						}
						// Status strings other than "success", "fail" and "doing" change nothing.
						if ("success".equals(status)) {
							onCanShowPlayButton(info.msg, info.holder, true);
						} else if ("fail".equals(status)) {
							onCanShowFailAndPlayButton(info.msg, info.holder);
						} else if ("doing".equals(status)) {
							onCanShowUploading(info.msg, info.holder, progress);
						}
					}else{
						if(IMChannel.DEBUG){
							WxLog.d("ChattingDetailAdapter@sv@pub", "valid broadcast but has got new url ; new url = "+((YWVideoMessageBody)info.msg.getMessageBody()!=null&&((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic()!=null?((YWVideoMessageBody)info.msg.getMessageBody()).getFramePic():"")+"; bc url = " + originUrl + "; " + progress + "; " + status );
						}
					}
				}else{
					if(IMChannel.DEBUG){
						WxLog.d("ChattingDetailAdapter@sv@pub", "valid broadcast but has wrong msgType ; the type is " + info.msg.getSubType());
					}
				}
			}else{
				cachedHolders.remove(originUrl);
			}
		}else{
			if(IMChannel.DEBUG){
				WxLog.d("ChattingDetailAdapter@sv@pub", "invalid broadcast ; " + originUrl + "; " + progress + ";" + status);
			}
		}
	}
	
	/**
	 * 
	 * 设置view 为基本信息      图片/视频small pic   
	 */
	private void setFramePicToImageView(YWMessage msg, GifView rightFrameView, final ChattingDetailAdapter.SimpleViewHolder holder, View sendStateLayout, boolean isRight, int position, boolean showRight) {
		if(msg != null && rightFrameView != null){
			rightFrameView.setEnable(true);
			String rightFramePicUrl = null;
			int frameWidth = 0, frameHeight = 0;
			YWVideoMessageBody body = null;
			int rightWidth;
			int rightHeight;
			if(msg.getMessageBody() instanceof YWVideoMessageBody){
				body = (YWVideoMessageBody)msg.getMessageBody();
				rightFramePicUrl = ((YWVideoMessageBody)body).getFramePic();
				rightWidth = ((YWVideoMessageBody)body).getWidth();
				rightHeight = ((YWVideoMessageBody)body).getHeight();
				
				// Frame width is the screen width over 2.2 and height keeps the video's aspect
				// ratio, e.g. 1080 px screen gives 490 wide, and a 640x480 video gives 367 high.
				// Non-video bodies leave both at 0.
				frameWidth = (int)(DensityUtil.getScreenWidth()/2.2f);
				frameHeight = (int)(rightHeight * frameWidth / (double)rightWidth);
			}
			if(IMChannel.DEBUG){
				WxLog.d("ChattingDetailAdapter@originalPic", "加载[缩略图] position: " + position + " URL: " + rightFramePicUrl);
			}
			rightFrameView.stopPlay();
			rightFrameView.setImageUrl(rightFramePicUrl);
			if(holder != null){
				// Registers this row for upload notices; a later bind with the same URL replaces
				// the entry.
				cachedHolders.put(rightFramePicUrl, new VideoInfo().setMsg(msg).setHolder(holder));
			}

			ViewGroup.LayoutParams params = rightFrameView.getLayoutParams();
			params.width = frameWidth;
			params.height = frameHeight;
			rightFrameView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(rightFramePicUrl)){

				WxLog.d("ChattingDetailAdapter", "get bitmapCache "+rightFramePicUrl);
				// The memory cache is keyed by the MD5 of the URL, not the URL itself.
				String url = WXUtil.getMD5Value(rightFramePicUrl);
				Bitmap bp = wxImageCache.getBitmapFromMemCache(url);

				if(bp != null ){
					
					// When the last row binds from cache at once, the list is scrolled to the end.
					if (position == list.size()-1) {
						// 最后一条消息，滚动到最后。
						mPresenter.scollListToPosition();

					}
						

					rightFrameView.setImageBitmap(bp);
					// A cached bitmap means the frame is present, so a stored failed download
					// state is set to success and saved to the database.
					if(body.getDownloadState() == YWMessageType.DownloadState.fail){
						body.setHasDownload(YWMessageType.DownloadState.success);
						mConversation.getMessageLoader().updateMessageTODB(msg);
						WxLog.d("test1", "DownloadState suc"+rightFramePicUrl);
					}
					
				}else{
						setVideoFramePicWithUrl(rightFrameView, showRight, rightFramePicUrl);
					
				}
				// State views are only updated when the frame URL is non-empty.
				setStateButtonAndOtherView(msg, holder, sendStateLayout, body, showRight);
			}else{
				setVideoFramePicWithUrl(rightFrameView, showRight, rightFramePicUrl);
			}
		}
	}
	
	
	private void setStateButtonAndOtherView(YWMessage msg, ChattingDetailAdapter.SimpleViewHolder holder, View sendStateLayout, YWFileMessageBody body, boolean isRight){

		YWMessageType.SendState sendState = msg.getHasSend();
		// In init state nothing is changed here; only sending maps upload status to a view.
		if(sendState == YWMessageType.SendState.init||sendState == YWMessageType.SendState.sending){
			if(sendState == YWMessageType.SendState.sending){
				int status = getShortVideoStatus(msg);
				switch (status) {
					case 17:
						onCanShowPlayButton(msg, holder, isRight);
						break;
					// Uploading (19) and initial (18) both show the initial progress circle.
					case 19:
						onCanShowInit(msg, holder);
						break;
					case 18:
						onCanShowInit(msg, holder);
						break;
					default:
						break;
				}
			} 
		}else{
			// Sent and failed messages get the state layout tagged with the message; a failed
			// message on the right also shows the fail mark.
			IMUITools.inflateViewStubIfNecessary(sendStateLayout);
			if(sendStateLayout != null){
				sendStateLayout.setTag(msg);  
				if(sendState == YWMessageType.SendState.failed && isRight){
					onCanShowFailAndPlayButton(msg, holder);
				}else{
					onCanShowPlayButton(msg, holder, isRight);
				}
			}
		}
	}
	/**
	 * 设置默认图并按地址加载图片
	 */
	private void setVideoFramePicWithUrl( GifView  rightFrameView, boolean isRight, String rightFramePicUrl){


		// Both sides use the same placeholder and error image. Any exception while loading is
		// passed to a.a and not rethrown.
		try{
			if(isRight){
				rightFrameView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
				rightFrameView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
			}else{
				rightFrameView.setDefaultImageResId(R.drawable.aliwx_default_black_bg);
				rightFrameView.setErrorImageResId(R.drawable.aliwx_default_black_bg);
			}
			rightFrameView.setImageUrl(rightFramePicUrl, true, imageLoader);
		}catch (Exception e) {
			a.a(e);
		}
	
	}
	
	private void initInitialProgressCircle(Context context, ChattingDetailAdapter.SimpleViewHolder holder){
		// The drawable is created only when this call returns true, so a row that is already
		// inflated keeps its existing drawable. Stroke is 2 dp, e.g. 6 px at density 3.
		if(IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadInitProgress)){
			// 初始化画笔
			final int strokeWidth = DensityUtil.dip2px(context, 2.0f);
			final int progressColor = Color.WHITE;
			holder.mProgressDrawable = new CircularProgressDrawable(progressColor, strokeWidth);
			((ImageView)holder.rightVideoUploadInitProgress).setImageDrawable(holder.mProgressDrawable);
		}
	}
	private void showInitialProgressCircle(ChattingDetailAdapter.SimpleViewHolder holder){
		// Starts the animation only when the circle is not already shown, so repeated binds do not
		// restart it. Relies on mProgressDrawable having been set.
		if(holder.rightVideoUploadInitProgress != null && !holder.rightVideoUploadInitProgress.isShown()){
			holder.mProgressDrawable.start();
			IMUITools.inflateViewStubIfNecessary(holder.rightVideoUploadInitProgress);
			holder.rightVideoUploadInitProgress.setVisibility(View.VISIBLE);
		}
	}
	private void hideInitialProgressCircle(ChattingDetailAdapter.SimpleViewHolder holder){
		// Stops the animation only when the circle was shown.
		if(holder.rightVideoUploadInitProgress != null && holder.rightVideoUploadInitProgress.isShown()){
			holder.rightVideoUploadInitProgress.setVisibility(View.GONE);
			holder.mProgressDrawable.stop();
		}
	}
	
	private int[] disposeGifSie(YWImageMessageBody imagebody){
		return disposeGifSie(imagebody.getWidth(), imagebody.getHeight());
	}
	
	/**
	 * Both sides must exceed 80 before shrinking; the result is 0.6 of the size only if both sides
	 * stay at least 80. E.g. 200x150 gives 120x90, while 120x100 would give 72x60 and so keeps
	 * 120x100.
	 */
	private int[] disposeGifSie(int width, int height){ 
		int[] sizes = new int[2];
		sizes[0] = width;
		sizes[1] = height;
		if(height > GIF_HEIGHT && width > GIF_WIDTH){
			int strechWidth = (int)(width*0.6f);
			int strechHeight = (int)(height * 0.6f);
			//缩放到0.6后两边都不小于最小值时按缩放尺寸显示，否则显示原图。
			if(strechHeight >= GIF_HEIGHT && strechWidth >= GIF_WIDTH){
				sizes[0]= strechWidth;
				sizes[1]= strechHeight;
			}else{
				sizes[0]= width;
				sizes[1]= height;
			}
		}
		return sizes;
	}
	
	private void findShortVideoViews(View view,final ChattingDetailAdapter.SimpleViewHolder holder){
		
		// Each field first holds a ViewStub; the inflate listener swaps in the inflated view so
		// later code sees the real view. Callers therefore inflate before casting or showing.
		holder.rightVideoPlayBtn = view.findViewById(R.id.right_iv_play_button_stub);
		((ViewStub)holder.rightVideoPlayBtn).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoPlayBtn = sendStateProgress;  
			}  
		});
		
		holder.rightVideoSizeLayout = view.findViewById(R.id.right_iv_size_layout_stub);
		((ViewStub)holder.rightVideoSizeLayout).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoSizeLayout = sendStateProgress;  
			}  
		});
		
		holder.rightVideoUploadProgress = view.findViewById(R.id.right_video_upload_progress_stub);
		((ViewStub)holder.rightVideoUploadProgress).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoUploadProgress = sendStateProgress;  
			}  
		});
		
		holder.rightVideoUploadInitProgress = view.findViewById(R.id.right_video_upload_init_progress_stub);
		((ViewStub)holder.rightVideoUploadInitProgress).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.rightVideoUploadInitProgress = sendStateProgress;  
			}  
		});
				
		holder.leftVideoPlayBtn = view.findViewById(R.id.left_iv_play_button_stub);
		((ViewStub)holder.leftVideoPlayBtn).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.leftVideoPlayBtn = sendStateProgress;  
			}  
		});
		
		holder.leftVideoSizeLayout = view.findViewById(R.id.left_iv_size_layout_stub);
		((ViewStub)holder.leftVideoSizeLayout).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.leftVideoSizeLayout = sendStateProgress;  
			}  
		});
		
		holder.leftVideoDownloadProgress = view.findViewById(R.id.left_video_download_progress_stub);
		((ViewStub)holder.leftVideoDownloadProgress).setOnInflateListener(new ViewStub.OnInflateListener() {  
			@Override  
			public void onInflate(ViewStub stub, View sendStateProgress) {  
				holder.leftVideoDownloadProgress = sendStateProgress;  
			}  
		});
	}
	
	private List<YWMessage> list;
	private YWConversation mConversation;
	private IMImageCache wxImageCache;
	private IMSmilyCache smilyManager;
	private AspectChattingFragment mFragment;
	
}
