/*
 * Shows a share sheet whose buttons post a title, text, link and optional picture, passed in as
 * intent extras, to one of several ShareSDK platforms. On creation the extras are read, and if an
 * image URL is given, a background thread downloads it, decodes it at reduced size, saves it as a
 * JPEG on external storage and records that path, then hides the progress dialog shown in
 * onCreate. Each button click goes through share, which rebuilds the result listener and the
 * shared parameters from the fields, then hands platform-specific parameters to the chosen
 * platform. The listener forwards success, failure and cancel to the UI thread as messages that
 * show a toast.
 */
package com.mivolix.dafumobilefile.mall.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.webview.WebViewBaseActivity;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class LuckShareActivityWebView extends WebViewBaseActivity {
	private TextView cancleShare;
	public static final String SHARE_APP_KEY = "YOUR_SHARESDK_APP_KEY";
	//微信,微信朋友圈,新浪微博,QQ好友,QQ空间
	private LinearLayout weixin;
	private LinearLayout weixinfriend;
	private LinearLayout sinaweibo;
	private LinearLayout qq;
	private LinearLayout qqSpace;

	/**
	 * Defaults that initShare uses when the matching extra is null or empty; imageurl is instead
	 * set by loadBitmap once a picture has been decoded and saved.
	 */
	private String text = "";
	private String imageurl = "";
	private String title = "";
	private String url = "";
	private String msg = "";
	/**
	 * Written and read only on the download thread; null when no image URL was given or decoding
	 * failed.
	 */
	private Bitmap picBitmap;
	/**
	 * Raw intent extras, each set once in initViables and possibly null.
	 */
	private String titleParam;
	private String textParam;
	private String loadUrlParam;
	private String imagUrlParam;
	/**
	 * Rebuilt by initShareParams on each share call; qq, qzone, weibo, shortMessage and the
	 * generic branch of share all read it, so it must be set before they run.
	 */
	private Platform.ShareParams shareParams;
	private PlatformActionListener platformActionListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_share_activity);
		// SDK setup errors are only printed, so the layout and buttons still appear.
		try {
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This dialog is dismissed at the end of the thread in loadBitmap, or in initViables
		// when no "imgUrl" extra is present.
		showProgress("准备分享", false);
		// initViables runs after showProgress so that its dismissal, immediate or from the
		// download thread, has a dialog to close.
		initViables();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取bitmap
	 */
	private void loadBitmap() {
		new Thread(){
			@Override
			public void run() {
				byte[] byteArray = null;
				try {
					byteArray = getBitmapByUrl(imagUrlParam);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(byteArray != null){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and half height, so an 800x600 image becomes 400x300
					// and needs about a quarter of the memory.
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					picBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
				}
				//获取sd卡地址
				File file = new File(Environment.getExternalStorageDirectory() + "/", "luck.jpg");
		        if(file.exists()){
		        	file.delete(); 
		        }
		        // The path is assigned only when a bitmap was decoded. When decoding fails,
		        // the file is still created but receives no bytes.
		        if (picBitmap != null) {
		        	imageurl = file.getAbsoluteFile().toString();
		        }
		        FileOutputStream fileOutputStream;
		        try {
					fileOutputStream = new FileOutputStream(file);
					if (picBitmap != null) {
						// Quality 60 on the 0 to 100 JPEG scale trades file size for detail.
						picBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after each failure these catches handle, so a failed download, decode or
				// write still closes the dialog.
				dismissProgress();
			}
		}.start();
		
	}

	 /**将链接地址所对应的图片以byte[]形式返回
	 */
	public byte[] getBitmapByUrl(String url) throws IOException {
	        // Stays null unless the whole body was read, so a failure mid-read yields null; errors
	        // from new URL or openConnection happen outside the try and propagate to the caller,
	        // which in loadBitmap only prints them.
	        byte[] result = null;
	        URL iconUrl = new URL(url);
	        HttpURLConnection conn = (HttpURLConnection)iconUrl.openConnection();
	        try {
	            // Despite the variable name this holds the HTTP status; any status other than 200
	            // returns null, and the finally block still disconnects.
	            int length = conn.getResponseCode();
	            if (length == 200) {
	                InputStream is = conn.getInputStream();
	                BufferedInputStream bis = new BufferedInputStream(is);
	                ByteArrayBuffer baf = new ByteArrayBuffer(8000);
	                int current = 0;
	                // Reads one byte at a time through the buffered stream; the buffer starts at
	                // 8000 bytes and grows as needed.
	                while ((current = bis.read()) != -1) {
	                    baf.append((byte)current);
	                }
	                result = baf.toByteArray();
	                bis.close();
	            } else {
	                return null;
	            }
	        } catch (Exception e) {
	            Log.d("PicFetchr", "get route photo error", e);
	        } finally {
	            if (conn != null) {
	                conn.disconnect();
	            }
	        }
	        return result;
	    }
	//初始化分享
	private void initShare() {
		// Runs on the UI thread via UIHandler: what 1 is failure with optional custom text, 0 is
		// cancel, and any other value, such as the 3 sent by onComplete, is treated as success.
		Handler.Callback cb = new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// 失败
				case 1:
					SingleToast.makeText(LuckShareActivityWebView.this, msg.obj == null ? "分享失败!" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;

				// 取消
				case 0:
					SingleToast.makeText(LuckShareActivityWebView.this, "取消分享", Toast.LENGTH_SHORT).show();
					break;
				// 成功
				default:
					SingleToast.makeText(LuckShareActivityWebView.this, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
			}
		};
		setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable arg2) {
				Message msg = new Message();
				msg.what = 1;
				// A non-null error message gets custom text only when it mentions email; otherwise
				// obj stays null and the callback falls back to the generic failure toast. With no
				// message at all, sort id 4, 5, 2 or 3 picks a hint about installing the client
				// app, and other ids also fall back.
				if (arg2.getMessage() != null) {
					if (arg2.getMessage().contains("email")) {
						msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
					}
				} else {
					switch (platform.getSortId()) {
					case 4:
						msg.obj = "微信平台分享失败，请检查是否安装了微信客户端!";
						break;
					case 5:
						msg.obj = "微信朋友圈分享失败，请检查是否安装了微信客户端!";
						break;
					case 2:
						msg.obj = "QQ空间分享失败，请检查是否安装了QQ客户端!";
						break;
					case 3:
						msg.obj = "QQ分享失败，请检查是否安装了QQ客户端!";
						break;
					default:
						break;
					}
				}
				UIHandler.sendMessage(msg, cb);
			}

			// Passes the action and platform along, though the callback only checks what.
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> arg2) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg2 = action;
				msg.obj = platform;
				UIHandler.sendMessage(msg, cb);
			}

			public void onCancel(Platform arg0, int action) {
				Message msg = new Message();
				msg.what = 0;
				UIHandler.sendMessage(msg, cb);
			}
		});
		// Extras replace the field values only when non-null and non-empty, so a null title extra
		// leaves title as it is.
		try {
			if(titleParam!=null && !titleParam.equals(""))
				title = titleParam;//标题
			if(textParam!=null && !textParam.equals(""))
				text = textParam;//分享内容
			if(loadUrlParam!=null && !loadUrlParam.equals(""))
				url = loadUrlParam;//链接地址
			ShareModel shareModel = new ShareModel();
			shareModel.setImageUrl(imageurl);
			shareModel.setTitle(title);
			shareModel.setText(text);
			shareModel.setUrl(url);
			shareModel.setSms(msg);
			initShareParams(shareModel);
		} catch (Exception e) {
		}
	}

	/**
	 * A null model leaves shareParams as it was.
	 */
	public void initShareParams(ShareModel shareModel) {
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(1);
			sp.setShareType(4);
			sp.setTitle(shareModel.getTitle());
			sp.setText(shareModel.getText());
			sp.setUrl(shareModel.getUrl());
			sp.setNotebook(shareModel.getSms());
			sp.setImagePath(shareModel.getImageUrl());
			this.shareParams = sp;
		}
	}
	
	private void share(int id) {
		// initShare runs first so shareParams and the listener reflect the current fields,
		// including any imageurl the download thread has set since the sheet opened.
		initShare();
		if(id == 1){
			qq();	     		
		}else if (id == 4) {
			qzone();
		} else if(id == 5){
			shortMessage();
		} else if(id == 2){
			weibo();
		}else{
			// Other ids go straight to the platform named by getPlatform, for example 3 gives
			// WechatMoments and 0 gives Wechat, using the general parameters unchanged.
			Platform weibo = ShareSDK.getPlatform(this, getPlatform(id));
			if (platformActionListener != null) {
				weibo.setPlatformActionListener(platformActionListener);
			}
				weibo.share(shareParams);
		}
	}

	private void qzone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		// The link serves as both the title link and the site URL, and the title doubles as the
		// site name; the image path is empty when no picture was saved.
		sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
		sp.setText(shareParams.getText());
		sp.setImagePath(shareParams.getImagePath());
		sp.setComment("我对此分享内容的评论");
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		Platform qzone = ShareSDK.getPlatform(this, "QZone");
		qzone.setPlatformActionListener(platformActionListener);
		qzone.share(sp);
	}

	private void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareParams.getTitle());
		sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
		sp.setText(shareParams.getText());
		sp.setImagePath(shareParams.getImagePath());
		sp.setComment("我对此分享内容的评论");
		sp.setShareType(1);
		sp.setSite(shareParams.getTitle());
		sp.setSiteUrl(shareParams.getUrl());
		Platform qzone = ShareSDK.getPlatform(this, "QQ");
		qzone.setPlatformActionListener(platformActionListener);
		qzone.share(sp);
	}

	// 新浪微博
	private void weibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImagePath(shareParams.getImagePath());
		// Text and link are joined with no separator, so text ab and link cd become abcd.
		sp.setText(shareParams.getText() + shareParams.getUrl());
		Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
		weibo.setPlatformActionListener(platformActionListener);
		// Authorization is requested before sharing, and only for this platform.
		weibo.authorize(); //授权
		weibo.share(sp);
	}

	private void shortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		// The message body comes from the notebook value, which initShareParams fills from the
		// model's sms field.
		sp.setText(shareParams.getNotebook());
		Platform weibo = ShareSDK.getPlatform(this, "ShortMessage");
		weibo.setPlatformActionListener(platformActionListener);
		weibo.share(sp);
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	@Override
	public void initView() {

		// Ids passed to share are weixin 0, weixinfriend 3, sinaweibo 2, qq 1 and qqSpace 4, and
		// they must match the branches in share and the names in getPlatform.
		this.weixin = (LinearLayout) findViewById(R.id.weixin);
		this.weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(0);
			}
		});
		this.weixinfriend = (LinearLayout) findViewById(R.id.weixinfriend);
		this.weixinfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(3);
			}
		});
		this.sinaweibo = (LinearLayout) findViewById(R.id.sinaweibo);
		this.sinaweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(2);
			}
		});
		this.qq = (LinearLayout) findViewById(R.id.qq);
		this.qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(1);
			}
		});
		this.qqSpace = (LinearLayout) findViewById(R.id.qqSpace);
		this.qqSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(4);
			}
		});
		this.cancleShare = (TextView) findViewById(R.id.tv_cancle);
		this.cancleShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the sheet without sharing.
				LuckShareActivityWebView.this.finish();
			}
		});

	}

	@Override
	public void initViables() {
		// Missing extras come back as null, which initShare and the check below both handle.
		titleParam = getIntent().getStringExtra("title");
		textParam = getIntent().getStringExtra("content");
		loadUrlParam = getIntent().getStringExtra("loadUrl");
		imagUrlParam = getIntent().getStringExtra("imgUrl");
		if(imagUrlParam!=null && !imagUrlParam.equals("")){
			loadBitmap();			
		} else {
			dismissProgress();
		}
	}

	@Override
	public void loadDate() {

	}
	
	private String getPlatform(int id){
		// Any id outside 0 to 4 falls through and returns an empty name.
		String name = "";
		switch (id) {
		case 0:
			name = "Wechat";
			break;
		case 1:
			name = "QQ";
			break;
		case 2:
			name = "SinaWeibo";
			break;
		case 3:
			name = "WechatMoments";
			break;			
		case 4:
			name = "QZone";
			break;
		default:
			break;
		}
		return name;
	}
	
	

}
