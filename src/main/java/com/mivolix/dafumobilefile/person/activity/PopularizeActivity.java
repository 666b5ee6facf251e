/*
 * Shows a promotion page with a full-screen background, a QR code and a share button, all filled
 * from one web-service call that is made twice at startup. ShareTask keeps the share text, title,
 * link and SMS text. It also writes a 400 by 400 QR code of the link to external storage and
 * builds the share dialog from it. ShareTaskOthere keeps its own copy of the same fields and draws
 * a QR code with the user's avatar into the code view, saving that too. Both paths write qrpath,
 * so it holds whichever file was written last.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mivolix.dafumobilefile.cloud.activity.commom.NewCloudSharePop;
import com.mivolix.dafumobilefile.cloud.entity.ShareModel;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.mall.utils.GoodsDetailShareDialog;
import com.mivolix.dafumobilefile.ui.CreateQRCode;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class PopularizeActivity extends BaseActivity {
	private ImageView mCodeIv,mBgIv;												//二维码和背景图
	private Bitmap mHeadBitmap,mNewCodeBitmap,qr;							//头像和二维码图片
	private final static String TAG = "--PopularizeActivity-->";
	private String qrpath;
	private LinearLayout main_page;
	private Button iv_share;
	private NewCloudSharePop sharepop;
	private GoodsDetailShareDialog mShareDialog;
	
	/**
	 * Filled by ShareTask.onPostExecute; url feeds initBitmap's QR code and all five feed the
	 * ShareModel in initSharePop.
	 */
	private String text = "",imageurl ="",title="",url="" , msg = "";
    /**
     * Filled by ShareTaskOthere.onPostExecute; only surl is read here, by initTwCode.
     */
    public  String stext,stitle,surl,smsg;
    
    /**
     * Set to true only when ShareTask got a parsed Share back; picks the error toast text in the
     * share callback.
     */
    private boolean isNetWork = false;

    /**
     * Written by the layout listener in createTwoDimensionCode; while either is still 0 the QR
     * code is drawn at 450 by 450.
     */
    int mCodeIvH = 0, mCodeIvW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popularize_activity);
		try {
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both tasks send the same request and may finish in either order, so neither may rely on
		// the other's fields.
		new ShareTask().execute();
		new ShareTaskOthere().execute();

		//返回按钮
		main_page = (LinearLayout) findViewById(R.id.main_page);
		main_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCodeIv = (ImageView) findViewById(R.id.code_iv);
		mBgIv   =  (ImageView) findViewById(R.id.bg_yellow);
		//加载背景图填充全部屏幕
        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.bg_share_make_money);
        // Width and height are scaled separately, so the image is stretched to the screen shape
        // rather than keeping its aspect ratio.
        Bitmap bgBt = zoomImg(bt, DaFuApp.screenWidth, DaFuApp.screenHeight);
        mBgIv.setImageBitmap(bgBt);
    			//分享
        iv_share = (Button) findViewById(R.id.iv_to_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog exists only after ShareTask succeeded; otherwise the tap starts a new
				// fetch, and the user must tap again once it has built the dialog.
				if(mShareDialog !=null){
					mShareDialog.show();
				}else{
					new ShareTask().execute();
				}
			}
		});
	}
	/** 生成二维码 */
	private void initTwCode() {
		// With no "userImg" extra this is null, and createTwoDimensionCode then falls back to the
		// avatar drawable.
		mHeadBitmap = getIntent().getParcelableExtra("userImg");
		createTwoDimensionCode(surl,null);
	}	
	private void initShareDialog(Share share) {
		mShareDialog = new GoodsDetailShareDialog(this);
		mShareDialog.setShareParam(share, true);
		mShareDialog.currentType = "3";
	}

    private void initSharePop(){
    	try {
	  	   sharepop = new NewCloudSharePop(this);
	       //弹窗关闭时恢复背景亮度
    	   sharepop.setOnDismissListener(new PopupWindow.OnDismissListener() {
		        @Override
		        public void onDismiss() {
		      	 // Alpha 1 restores the window to fully opaque when the popup closes.
		      	 backgroundBlack(1f);
		           }
		        });
	       final Handler.Callback cb = new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
				   // 1 comes from onError, 0 from onCancel, and any other value (onComplete sends
				   // 3) counts as success.
				   switch (msg.what) {
				   case 1://出现问题
					   if(isNetWork){
					       SingleToast.makeText(PopularizeActivity.this, msg.obj ==null ? "分享失败!"  :msg.obj.toString() ,Toast.LENGTH_SHORT).show();
					       // Both error branches close the page after the toast.
					       finish();
					   }else{
                           SingleToast.makeText(PopularizeActivity.this, "获取分享数据失败!"  ,Toast.LENGTH_SHORT).show();
                           finish();
					   }
				      break;
				   case 0://取消
				       SingleToast.makeText(PopularizeActivity.this,"取消分享",Toast.LENGTH_SHORT).show();
				      break;
				   default:
				       SingleToast.makeText(PopularizeActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
				      break;
				   }
				   // Runs after every outcome, so the popup closes whether the share failed, was
				   // cancelled or succeeded.
				   if(sharepop!=null && sharepop.isShowing()) {
						sharepop.dismiss();
					}
					return false;
				}
			};
	      //分享回调
	     sharepop.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,Throwable t) {
					//错误提示
					Message msg = new Message();
					msg.what = 1;
					
					/*QQ空间 sid=2
					 * QQ sid=3 
					 * 微信 sid=4
					 * 朋友圈 sid=5*/
					if(t.getMessage() != null){
						if(t.getMessage().contains("email")){
							msg.obj = "你的微博邮箱没有验证,请到微博页验证的你微博邮箱!";
						}
					}else{
					
					switch (platform.getSortId()) {
					
					case 2:
						msg.obj = "QQ空间分享失败，请检查是否安装了QQ客户端!";
						break;
					case 3:
					    msg.obj = "QQ分享失败，请检查是否安装了QQ客户端!";
						break;
					case 4:
					    msg.obj = "微信平台分享失败，请检查是否安装了微信客户端!";
						break;
					case 5:
					    msg.obj = "微信朋友圈分享失败，请检查是否安装了微信客户端!";
						break;
					}
					}
  			    	// Goes through UIHandler to cb rather than showing the toast or dismissing the
  			    	// popup here in the listener.
  			    	UIHandler.sendMessage(msg, cb);
				}

				@Override
				public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg2 = action;
					msg.obj = platform;
					
					UIHandler.sendMessage(msg, cb);
					
				}

				@Override
				public void onCancel(Platform platform, int action) {

					Message msg = new Message();
					msg.what = 0;
					UIHandler.sendMessage(msg, cb);
				}
			});
  			
  			
  			  // Built from the fields ShareTask filled, with qrpath as the image, so it reflects
  			  // the last QR file written.
  			  ShareModel share = new ShareModel();
		      share.setImageUrl(qrpath);
		      share.setTitle(title);
		      share.setText(text);
		      share.setUrl(url);
		      share.setSms(msg);
		      sharepop.initShareParams(share);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void backgroundBlack(float bgAlpha){  
	    WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.alpha = bgAlpha;  
	    getWindow().setAttributes(lp);  
   }
    


	@Override
	protected void onDestroy() {
		super.onDestroy();
			dismissProgress();
			if(sharepop!= null && sharepop.isShowing()){
				sharepop.dismiss();
			}
			//销毁分享dialog
			if(mShareDialog!=null&& mShareDialog.isShowing()){
				mShareDialog.dismiss();
			}
	}



 	private void initBitmap() {

		Bitmap mCodeBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.aliwx_notification_bg);
		qr = CreateQRCode.createCode(url,
				400, 400, mCodeBitmap,1);
		if (qr != null) {
			// The file sits at the root of external storage; a later call overwrites it.
			File f = new File(Environment.getExternalStorageDirectory() + "/",
					"myqr.png");
			// Any earlier file is removed first. qrpath is set only once the write below succeeds.
			if(f.exists()){
				 f.delete();
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				qr.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				qrpath = f.getAbsoluteFile().toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}




	private void createTwoDimensionCode(String linkUrl, String imgUrl) {

		if (mHeadBitmap == null) {
			mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
		}


        // The listener cannot fire before the lines below run, so on the first call both sizes are
        // still 0 and 450 by 450 is used. The listener is not removed, so each later layout pass
        // updates the fields, but only a later call here would use them.
        ViewTreeObserver vto = mCodeIv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mCodeIvH = mCodeIv.getHeight();
                mCodeIvW = mCodeIv.getWidth();
                Log.i("mCodeIv","mCodeIvH = "+mCodeIvH+",mCodeIvW = "+mCodeIvW);
            }
        });
        if(mCodeIvH ==0 || mCodeIvW ==0){
            mCodeIvH  = 450 ;
            mCodeIvW  = 450 ;
        }
		mNewCodeBitmap = CreateQRCode.createCode(linkUrl, mCodeIvW, mCodeIvH,mHeadBitmap,5);

		if (mNewCodeBitmap != null) {
			mCodeIv.setImageBitmap(mNewCodeBitmap);

			File f = new File(Environment.getExternalStorageDirectory() + "/",
					"myqr_s.png");
			if(f.exists()){
				 f.delete();
			}
			// Unlike initBitmap, qrpath is set before the write, so it points at this file even if
			// writing fails.
			qrpath = f.getAbsoluteFile().toString();

			try (FileOutputStream out = new FileOutputStream(f)) {
				mNewCodeBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	//缩放图片
	public  Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
	/** 获取分享数据 */
	private class ShareTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//无网络连接时的提示
			if(NetUtil.getNetworkState(PopularizeActivity.this)==0){
				SingleToast.makeText(PopularizeActivity.this,"网络连接不正常，请检查网络连接",Toast.LENGTH_SHORT).show();
				cancel(true);
			}
			
		}

		@Override
		protected Object doInBackground(String... params) {

			if (isCancelled()) {
				return null;
			}

			Map<String, String> rpc = new HashMap<>();
			// The request carries the app-wide account and identifier held statically in DaFuApp.
			rpc.put("userName", DaFuApp.account);
			rpc.put("identifiers", DaFuApp.identifier);

			try {
				String methodName = "Share2018";
				String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", rpc, methodName);//调用WebService传递参
				JsonParseControl parseControl = new JsonParseControl(result);
				// Returns the parsed Share as a plain Object; onPostExecute casts it back.
				Object object = parseControl.parseObject(Share.class);
				return object;


			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception during the call or parse ends here, and onPostExecute takes the
			// isNetWork = false branch.
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);

			if(object !=null){
			      Share share = (Share) object;
			      imageurl = share.getImgUrl();
			      text     = share.getText();
			      title    = share.getTitle();
			      url      = share.getLoadUrl();
			      msg      = share.getSms();
	          	  // initBitmap reads url, so it must run after the assignments above; then the
	          	  // share's image URL is replaced by the local QR file path.
	          	  initBitmap();
	          	  share.setImgUrl(qrpath);          	
				
				initShareDialog(share);
				isNetWork = true;
				 
			}else{
				isNetWork = false;
			}
		}
	}
	
	/**
	 * Sends the same request as ShareTask but skips the network check, and blocks the screen with
	 * a progress view until it returns.
	 */
	private class ShareTaskOthere extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PopularizeActivity.this.showProgress("",true);
		}

		@Override
		protected Object doInBackground(String... params) {

			Map<String, String> rpc = new HashMap<>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identifiers", DaFuApp.identifier);

			try {
				String methodName = "Share2018";
				String result = WebService.getWebServiceToString("http://mall.example/", "https://api.mall.example:448/MallWebService.asmx", rpc, methodName);//调用WebService传递参
				JsonParseControl parseControl = new JsonParseControl(result);
				Object object = parseControl.parseObject(Share.class);
				return object;


			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// Dismissed before the null check so the progress view also closes when the request
			// failed.
			dismissProgress();
			if(object !=null){
			      Share share = (Share) object;
			      surl = share.getLoadUrl();
			      stext= share.getText();
			      stitle=share.getTitle();
			      smsg = share.getSms();
			      // Draws the avatar QR code for surl, set just above.
			      initTwCode();
			}

		}
	}



}
