package com.mivolix.dafumobilefile.im;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.mivolix.dafumobilefile.cloud.activity.NewFriendsActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.UpdateLogoService;
import com.mivolix.dafumobilefile.utils.SoundPlay;
import com.mivolix.dafumobilefile.webview.MallDetailWebViewActivityWebView;
import com.mivolix.dafumobilefile.webview.MallMainWebViewActivityWebView;
import com.mivolix.dafumobilelife.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIMNotification extends IMNotification {
	private static boolean mNeedQuiet;
	private static boolean mNeedVibrator;
	private static boolean mNeedSound = true;
	private static String TAG="---MyIMNotification-->";
	private static Context context;
	public MyIMNotification(Pointcut pointcut) {
		super(pointcut);
		context = DaFuApp.getIntance();
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e(TAG, ">_< @友盟消息推送bug", e);
				if (previousHandler != null) {
					previousHandler.uncaughtException(t, e);
					return;
				}
				try {
					android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
				} catch (Exception ex) {
				}
			}
		});
	}

	public static void init(){
		if(LoginHelperIM.isInit()){
			LoginHelperIM.getYWIMKit().setEnableNotification(true);
			MyIMNotification.mNeedSound = DaFuApp.openNoticeSound;
		}
	}
	public static void setNoticeDisabled(){
		if(LoginHelperIM.isInit()){
			LoginHelperIM.getYWIMKit().setEnableNotification(false);
		}
	}
	public void setNeedQuiet(boolean needQuiet) {
		mNeedQuiet = needQuiet;
	}

	public void setNeedVibrator(boolean needVibrator) {
		mNeedVibrator = needVibrator;
	}

	public void setNeedSound(boolean needSound) {
		mNeedSound = needSound;
	}

	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage msg) {
		return mNeedQuiet;
	}
	@Override
	public boolean needVibrator(YWConversation conversation, YWMessage msg) {
		return mNeedVibrator;
	}
	@Override
	public boolean needSound(YWConversation conversation, YWMessage msg) {
		return mNeedSound;
	}

	@Override
	public String getNotificationTips(YWConversation conversation,
			YWMessage message, int unReadcount, IMSmilyCache smilyCache) {
		if(unReadcount>99){
			MallMainWebViewActivityWebView.msgUnReadCount="99+";
		}else{
			MallMainWebViewActivityWebView.msgUnReadCount=unReadcount+"";
		}
		context.startService(new Intent(context, UpdateLogoService.class));
		return null;
	}
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Intent getCustomNotificationIntent(YWConversation conversation,
			YWMessage message, int unReadcount) {
		if (DaFuApp.account==null) {
			// not logged in: open the mall main page
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(DaFuApp.getIntance(), MallMainWebViewActivityWebView.class);
			return intent;
		}else{
			if (!LoginHelperIM.isInit()&&DaFuApp.account!=null&&DaFuApp.ps!=null) {
				LoginHelperIM.initYWIMKit(DaFuApp.account);
			}
			LoginHelperIM.mIMKit.getLoginService().login(YWLoginParam
					.createLoginParam(DaFuApp.account,
							DaFuApp.ps),
					new IWxCallback() {
						@Override
						public void onSuccess(Object... arg0) {
						}
						@Override
						public void onProgress(int arg0) {
						}
						@Override
						public void onError(int s, String arg1) {
						}
					});
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (conversation.getConversationType() == YWConversationType.P2P) {
			String userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
			// sub type 66: custom message with a "customize" payload
			if (message.getSubType()== 66) {
				String msgType="";
				String key="";
				String msg="";
				String share="";
				String shareUrl="";
				String url="";
				String sender="";
				String title="";
				String icon = "";
				try {
					JSONObject obj = new JSONObject(message.getContent());
					String string = obj.optString("customize");
					JSONObject json = new JSONObject(string);
					msgType = json.optString("msgType");
					key = json.optString("key");
					msg = json.optString("msg");
					share = json.optString("share");
					shareUrl = json.optString("shareURL");
					url = json.optString("url");
					sender = json.optString("sender");
					title = json.optString("title");
					icon = json.optString("MsgIconUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msgType) {
				case "03":
					if(key.equals("add")) {
						intent.setClass(DaFuApp.getIntance(), NewFriendsActivity.class);  
					} else if(key.equals("ok")){
						Intent i = new Intent("com.mivolix.dafumobilefile.CONTACT_ACTION");//刷新联系人
						context.sendBroadcast(i);   
						intent = new Intent(YWChannel.getApplication(), SeWxChattingActvity.class);
						intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
						intent.putExtra("extraUserId", sender);
						intent.putExtra("conversationType", YWConversationType.P2P.getValue());
						SeChattingFragment.ImUserId = sender;
						break;
					} else if(key.equals("no")){
						intent.setClass(DaFuApp.getIntance(), FragmentTabs.class); 
					}
					intent.putExtra("conversationType", conversation.getConversationType());
					break;
				case "00":
					intent.putExtra("conversationType", conversation.getConversationType());
					if(title.contains("备忘录")) {
						SoundPlay.playRemote("http://media.example/mp3/Voice/dlh.mp3");
					}
					// keys "1" and "2" open the chat below
					if(key==null||!(key.equals("1")||key.equals("2"))){
						if(url!=null&&!url.equals("")){
							intent=new Intent(YWChannel.getApplication(), MallDetailWebViewActivityWebView.class);
							intent.putExtra("imagUrl", icon).putExtra("title", title).putExtra("text", msg)
							.putExtra("loadUrl", url).putExtra("share", share).putExtra("shareUrl", shareUrl)
							.putExtra("login", "0").putExtra("pullRefreshOn", "true").putExtra("NaviHead", true).putExtra("openNew", true);
						}else{
							intent = new Intent(YWChannel.getApplication(), MallMainWebViewActivityWebView.class);
						}
						intent.putExtra("conversationId", conversation.getConversationId());
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						break;
					}
				case "04":
				default:
					intent = new Intent(YWChannel.getApplication(), SeWxChattingActvity.class);
					intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
					intent.putExtra("extraUserId", userId);
					intent.putExtra("conversationId", conversation.getConversationId());
					intent.putExtra("conversationType", YWConversationType.P2P.getValue());
					SeChattingFragment.ImUserId = userId;
					break;
				}
			} else {
				intent = new Intent(YWChannel.getApplication(), SeWxChattingActvity.class);
				intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
				intent.putExtra("extraUserId", userId);
				intent.putExtra("conversationId", conversation.getConversationId());
				intent.putExtra("conversationType", YWConversationType.P2P.getValue());
				SeChattingFragment.ImUserId = userId;
			}
		} else if (conversation.getConversationType() == YWConversationType.Tribe) {
			YWTribe ywTribe = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe();
			intent = new Intent(YWChannel.getApplication(), SeWxChattingActvity.class);
			intent.putExtra("user_context", LoginHelperIM.getYWIMKit().getUserContext());
			intent.putExtra("extraTribeId", ywTribe.getTribeId());
			intent.putExtra("conversationId", conversation.getConversationId());
			intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
			SeChattingFragment.ImTribeId = ywTribe.getTribeId()+"";
		} else {
			intent = null;
		}
		return intent;
	}


	@Override
	public int getNotificationIconResID() {
		return R.drawable.dafulogo;
	}
	@Override
	public int getNotificationSoundResId() {
		return 0;
	}
	@Override
	public String getAppName() {
		return "互联力量";
	}
}
