/*
 * Collects a feedback report and posts it to a web service. The report holds one of four problem
 * categories, a description of at least 20 characters and up to two pictures, each taken with the
 * camera or picked from the gallery. The category buttons go through onClick to btBack and
 * btChange, which recolour the old and new choice and record it in whichPick. Tapping a picture
 * slot opens a popup whose camera and album items start other activities. onActivityResult loads
 * the chosen image, stores its file path in the ImageView tag and clears that slot's default flag.
 * On submit the tagged paths are encoded to Base64, a confirm dialog appears, and addSuggestion
 * sends the fields in the background.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.person.securitycenter.custom.SecurityDialog;
import com.mivolix.dafumobilefile.person.view.CommonDialog;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.PhotoUtil;
import com.mivolix.dafumobilefile.utils.PopUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈页面
 */
@SuppressLint("ResourceAsColor")
public class PersonalCenterSuggestionActivity extends InitMallHeadActivity implements View.OnClickListener {

	private LinearLayout img_back;	//返回
	private TextView tv_title;		//头部标题
	
	private TextView bt_function;		//功能异常
	private TextView bt_buyProblem;		//购买问题
	private TextView bt_runningProblem;	//APP运行问题
	private TextView bt_other;			//其他问题
	private TextView bt_commit;			//提交
	private EditText et_decription;		//问题描述
	private ImageView img_one;			//添加图片1
	private ImageView img_deleteOne;	//删除1
	private ImageView img_two;			//添加图片2
	private ImageView img_deleteTwo;	//删除2
	private PopupWindow pop;			//选择拍照或相册
	private TextView tv_takePhoto;		//拍照
	private TextView tv_takeAlbum;		//相册中选择
	private TextView tv_cancel;			//取消
	/**
	 * Set to true when slot one is tapped and false for slot two, just before the popup opens;
	 * onActivityResult reads it to decide which slot receives the returned image.
	 */
	private boolean isFirst;			//判断选择的是那张图片1或者2
	/**
	 * While true, slot one shows the add icon and submit sends an empty string for problemImg1
	 * without reading the tag.
	 */
	private boolean defaultOne = true;	//判断第一张图片是否为默认图片
	private boolean defaultTwo = true;	//判断第二张图片是否为默认图片
	/**
	 * When slot two was tapped, onActivityResult checks this to see whether slot one is still
	 * free; if it is false, the new picture goes into slot one instead.
	 */
	private boolean hasImage = false;	//判断是否已经有了图片
	private View view;
	/**
	 * Static, so the last loaded bitmap is held on the class rather than on an activity instance.
	 */
	private static Bitmap PhotoBitmap;	//用于存放选择的图片
	
	/**
	 * Receives the absolute path of each camera photo; album picks are not added here.
	 */
	private List<String> photoTempUrls = new ArrayList<>();
	/**
	 * Receives the bitmap of every pick from both the camera and the album.
	 */
	private List<Bitmap> photoTempBitmaps = new ArrayList<>();
	/**
	 * Holds "0" to "3", set only by btChange, and is sent to the service as problemTitle.
	 */
	private String whichPick;	//选择了那种问题
	private String problemContent; //内容
	/**
	 * An empty string when slot one is at its default, otherwise the Base64 text built on submit.
	 */
	private String problemImg1;//通过工具类转换的图片字符串一
	private String problemImg2;//通过工具类转换的图片字符串二
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newperson_acivity_person_center_suggestion);
		initView();
		// Selects the first category so whichPick already has a value before the first submit or
		// category tap.
		btChange(0);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	private void initView(){
		// Builds the popup first so that pop and its content view exist before any click can reach
		// showPOP.
		initPOP();
		img_back = (LinearLayout) findViewById(R.id.title_exit_btn);
		tv_title = (TextView) findViewById(R.id.title);
		bt_function = (TextView) findViewById(R.id.tv_suggestion_function);
		bt_buyProblem = (TextView) findViewById(R.id.tv_suggestion_buy_problem);
		bt_runningProblem = (TextView) findViewById(R.id.tv_suggestion_app_running);
		bt_other = (TextView) findViewById(R.id.tv_suggestion_others);
		bt_commit = (TextView) findViewById(R.id.bt_suggestion_commit);
		
		et_decription = (EditText) findViewById(R.id.et_suggestion_description);
		img_one = (ImageView) findViewById(R.id.img_suggestion_one);
		img_deleteOne= (ImageView) findViewById(R.id.img_suggestion_one_delete);
		img_two = (ImageView) findViewById(R.id.img_suggestion_two);
		img_deleteTwo = (ImageView) findViewById(R.id.img_suggestion_two_delete);
		
		img_back.setOnClickListener(this);
		bt_function.setOnClickListener(this);
		bt_buyProblem.setOnClickListener(this);
		bt_runningProblem.setOnClickListener(this);
		bt_other.setOnClickListener(this);
		img_one.setOnClickListener(this);
		img_deleteOne.setOnClickListener(this);
		img_two.setOnClickListener(this);
		img_deleteTwo.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		
		tv_title.setText("意见反馈");
		
	}
	/**
	 * 切换按钮显示状态和颜色
	 */
	private void btChange(int which){
		// Only 0 to 3 are handled; any other value changes no button and leaves whichPick as it
		// was.
		if (which==0) {
			changeBgAndColor(bt_function);
			whichPick = "0";
		}else if (which==1) {
			changeBgAndColor(bt_buyProblem);
			whichPick = "1";
		}else if (which==2) {
			changeBgAndColor(bt_runningProblem);
			whichPick = "2";
		}else if (which==3) {
			changeBgAndColor(bt_other);
			whichPick = "3";
		}
	}
	/**
	 * 复原按钮的显示状态和颜色
	 */
	private void btBack(String which){
		// Restores the button that matches the previous whichPick value; a value matching none
		// restores nothing.
		if (which=="0") {
			backBgAndColor(bt_function);
		}else if (which=="1") {
			backBgAndColor(bt_buyProblem);
		}else if (which=="2") {
			backBgAndColor(bt_runningProblem);
		}else if (which=="3") {
			backBgAndColor(bt_other);
		}
	}
	/**
	 * Selected look: a security_low background with white text.
	 */
	private void changeBgAndColor(TextView t){
		t.setBackgroundColor(getResources().getColor(R.color.security_low));
		t.setTextColor(getResources().getColor(com.mivotro.common.R.color.white));
	}
	/**
	 * Unselected look, the reverse of changeBgAndColor.
	 */
	private void backBgAndColor(TextView t){
		t.setBackgroundColor(getResources().getColor(com.mivotro.common.R.color.white));
		t.setTextColor(getResources().getColor(R.color.Almost_text_color));
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the title bar, category buttons, picture slots, delete icons, submit
		// button and the three popup items inflated in initPOP.
		switch (v.getId()) {
		case R.id.title_exit_btn:
			finish();
			break;
		case R.id.cancel:
			// Dismissing also fires the listener set in initPOP, which sets the window alpha back
			// to 1 as well.
			pop.dismiss();
			PopUtil.backgroundAlpha(PersonalCenterSuggestionActivity.this, 1f);
			break;
		case R.id.first_redio:
			// 274 is the request code that onActivityResult matches for camera results; the popup
			// closes right after the capture activity is started.
			PhotoUtil.takePhoto(PersonalCenterSuggestionActivity.this, 274);
			pop.dismiss();
			PopUtil.backgroundAlpha(PersonalCenterSuggestionActivity.this, 1f);
			break;
		case R.id.second_redio:
			// 275 is the request code that onActivityResult matches as a gallery pick.
			PhotoUtil.openAtlas(PersonalCenterSuggestionActivity.this, 275);
			pop.dismiss();
			PopUtil.backgroundAlpha(PersonalCenterSuggestionActivity.this, 1f);
			break;
		case  R.id.img_suggestion_one:
			isFirst = true;
			showPOP();
			break;
		case  R.id.img_suggestion_two:
			isFirst = false;
			showPOP();
			break;
		case R.id.bt_suggestion_commit:
			// The text is taken untrimmed, so spaces count toward the 20-character minimum.
			problemContent = et_decription.getText().toString();
			if (defaultOne) {
				problemImg1  ="";
			}else {
				// The tag holds the path set in onActivityResult. Encoding runs before the length
				// check, so it happens even when the submit is then rejected.
				problemImg1 = FileUtil.imgToBase64String(img_one.getTag().toString(), 50, 500, 700);
			}
			if (defaultTwo) {
				problemImg2 = "";
			}else {
				problemImg2 = FileUtil.imgToBase64String(img_two.getTag().toString(), 50, 500, 700);
			}
			// For example, a 19-character description only shows the toast and nothing is sent; 20
			// or more opens the confirm dialog.
			if (problemContent.length() < 20) {
				SingleToast.makeText(PersonalCenterSuggestionActivity.this, "请输入最少20个字的描述", Toast.LENGTH_SHORT).show();
			}else {
				final CommonDialog dialog = new CommonDialog(PersonalCenterSuggestionActivity.this);
				dialog.setTitle("是否提交？");
				dialog.setTextVisibility(1, false);
				dialog.setLeftText("取消");
				dialog.setLeftTextColor("#323030");
				dialog.setRightText("确定");
				dialog.show();
				dialog.setOnLeftClickListener(new CommonDialog.OnLeftClickListener() {
					
					@Override
					public void OnLeftClick(View view) {
						
					}
				});
				dialog.setOnRightClickListener(new CommonDialog.OnRightClickListener() {
					
					@Override
					public void OnRightClick(View view) {
						// Sends the field values captured above; edits made while the dialog is
						// open are not picked up.
						new addSuggestion().execute();
					}
				});
				
			}
			break;
			
		case R.id.img_suggestion_one_delete:
			defaultOne = true;
			hasImage = false;
			// Puts back the add icon. The old path stays in the tag but is ignored on submit
			// because defaultOne is now true.
			img_one.setImageResource(R.drawable.icon_grzx_add);
			img_deleteOne.setVisibility(View.GONE);
			break;
		case R.id.img_suggestion_two_delete:
			defaultTwo = true;
			img_two.setImageResource(R.drawable.icon_grzx_add);
			img_deleteTwo.setVisibility(View.GONE);
			// hasImage is cleared here only when both slots are back at their defaults.
			if (defaultOne) {
				hasImage = false;
			}
			break;
		case R.id.tv_suggestion_function:
			// Tapping the category that is already chosen does nothing; otherwise the old button
			// is restored before the new one is highlighted.
			if (whichPick!="0") {
				btBack(whichPick);
				btChange(0);
			}
			break;
		case R.id.tv_suggestion_buy_problem:
			if (whichPick!="1") {
				btBack(whichPick);
				btChange(1);
			}
			break;
		case R.id.tv_suggestion_app_running:
			if (whichPick!="2") {
				btBack(whichPick);
				btChange(2);
			}
			break;
		case R.id.tv_suggestion_others:
			if (whichPick!="3") {
				btBack(whichPick);
				btChange(3);
			}
			break;
		}
	}
	
	//加载图片
	private void showPOP(){
		// Works as a toggle: a call while the popup is showing closes it. Opening it also dims the
		// window to 0.6 alpha.
		if (pop.isShowing()) {
			pop.dismiss();
		}else {
			// Shown at the bottom of the screen, offset 20 from the edge.
			pop.showAtLocation(view, Gravity.BOTTOM, 0, 20);
			PopUtil.backgroundAlpha(PersonalCenterSuggestionActivity.this, 0.6f);
		}
	}
	
	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	private void initPOP() {
		view = LayoutInflater.from(PersonalCenterSuggestionActivity.this).inflate(R.layout.layout_popupwindow,null);
		tv_takePhoto = (TextView)view.findViewById(R.id.first_redio);
		tv_takePhoto.setBackgroundColor(Color.WHITE);
		tv_takePhoto.setTextColor(Color.BLACK);
		tv_takeAlbum = (TextView)view.findViewById(R.id.second_redio);
		tv_takeAlbum.setBackgroundColor(Color.WHITE);
		tv_takeAlbum.setTextColor(Color.BLACK);
		tv_cancel = (TextView)view.findViewById(R.id.cancel);
		tv_cancel.setBackgroundColor(Color.WHITE);
		tv_cancel.setTextColor(Color.BLACK);
		//设置显示的提示文字
		tv_takePhoto.setText("拍照");
		tv_takeAlbum.setText("从相册中选择");
		tv_cancel.setText("取消");
		
		// Width is the screen width from DaFuApp minus 60 pixels; the height wraps the three
		// items.
		pop = new PopupWindow(view, DaFuApp.screenWidth-60 , LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside or the back key close the popup,
		// which fires the dismiss listener below.
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(true);
		// Restores full window alpha on every dismissal, including those not made through the
		// cancel item.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		tv_takePhoto.setOnClickListener(this);
		tv_takeAlbum.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave both slots unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 274://拍照选择
				// The camera wrote to this shared temporary file, so it is moved to its own name
				// before a later photo can overwrite it.
				File mFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, EvaluateActivity.localTempImageFileName);
				// The new name is the current millisecond count, an underscore and the temp name.
				// If the rename fails, the temp file itself is used.
				File savedFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT, System.currentTimeMillis() + "_" + EvaluateActivity.localTempImageFileName);
				if (mFile.renameTo(savedFile)) {
					mFile = savedFile;
				}
				// The slot shows a reduced bitmap, while its tag keeps the full file path that
				// submit encodes.
				PhotoBitmap = FileUtil.getSmallBitmap(mFile.getAbsolutePath(), 480, 800);
				if (isFirst) {//true,代表点击的是第一张图片
					hasImage = true;
					img_one.setImageBitmap(PhotoBitmap);
					img_one.setTag(mFile.getAbsolutePath());
					img_deleteOne.setVisibility(View.VISIBLE);
					defaultOne = false;
				}else {
					if (!hasImage) {//false,没有图片
						img_one.setImageBitmap(PhotoBitmap);
						img_one.setTag(mFile.getAbsolutePath());
						img_deleteOne.setVisibility(View.VISIBLE);
						defaultOne = false;
						hasImage = true;
					}else {
						// Slot two was tapped and slot one is already taken, so the picture goes
						// into slot two.
						img_two.setImageBitmap(PhotoBitmap);
						img_two.setTag(mFile.getAbsolutePath());
						img_deleteTwo.setVisibility(View.VISIBLE);
						defaultTwo = false;
					}
				}
				photoTempUrls.add(mFile.getAbsolutePath());
				photoTempBitmaps.add(PhotoBitmap);
				break;
			case 275://相册选择
				if (data != null) {
					Uri uri = data.getData();
					// Reads the URI authority; a URI without one skips the lookup, and the pick
					// changes nothing.
					String scheme = uri.getAuthority();
					if (!TextUtils.isEmpty(scheme)) {
						ContentResolver cr = getContentResolver();
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = cr.query(uri, proj, null, null, null);
						// A missing cursor, an empty result or a missing DATA column all end in
						// the not-found toast, with the cursor closed first when it exists.
						if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null) cursor.close();
							SingleToast.makeText(PersonalCenterSuggestionActivity.this, "图片未找到",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							String path = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							cursor.close();
							// Uses the same placement rules as the camera branch, but the path
							// comes from the media store's DATA column and is not added to
							// photoTempUrls.
							PhotoBitmap = FileUtil.getSmallBitmap(path, 480, 800);
							if (isFirst) {//true,代表点击的是第一张图片
								img_one.setImageBitmap(PhotoBitmap);
								img_one.setTag(path);
								hasImage = true;
								defaultOne = false;
								img_deleteOne.setVisibility(View.VISIBLE);
							}else {
								if (!hasImage) {//false,没有图片
									img_one.setImageBitmap(PhotoBitmap);
									img_one.setTag(path);
									hasImage = true;
									defaultOne = false;
									img_deleteOne.setVisibility(View.VISIBLE);
								}else {
									img_two.setImageBitmap(PhotoBitmap);
									img_two.setTag(path);
									img_deleteTwo.setVisibility(View.VISIBLE);
									defaultTwo = false;
								}
							}
							photoTempBitmaps.add(PhotoBitmap);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 意见提交
	 *
	 */
	private class addSuggestion extends AsyncTask<String, Void, String>{
		
		
		/**
		 * Filled by the background call with the parsed result fields; onPostExecute shows element
		 * 2 as the server's message.
		 */
		List<String> msg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在上传...", true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Each image goes out as Base64 text, or as an empty string when its slot is at the
			// default.
			Map<String,String> rpc = new HashMap<String,String>();
			rpc.put("userName", DaFuApp.account);
			rpc.put("identidiers", DaFuApp.identifier);
			rpc.put("problemTitle", whichPick);
			rpc.put("problemContent", problemContent);
			rpc.put("problemImg1", problemImg1);
			rpc.put("problemImg2", problemImg2);
			
			String nameSpace = "http://Taifook.SafeCenter/";
			String endPoint = "https://api.service.example:448/SafeCenterWebService.asmx";
			String methodName = "addSuggestion";
			String json;
			try {
				// Any exception from the call or the parsing returns null, which onPostExecute
				// treats as a failure.
				json = WebService.getWebServiceToString(nameSpace, endPoint, rpc, methodName);
				msg = JsonParseTools.getResult_ECode_EMsg(json);
				return JsonParseTools.getString(json);
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Success only on exactly "ok". Otherwise a non-empty message in msg is shown, and
			// failing that a generic retry toast.
			if (result != null && result.equals("ok")) {
				if (result.equals("ok")) {
					final SecurityDialog dialog = new SecurityDialog(PersonalCenterSuggestionActivity.this);
					dialog.setDialogTitle("提交成功");
					dialog.setDialogContent("感谢您提出的宝贵意见！");
					dialog.show();
					// Closes the thank-you dialog and then the page after 3000 ms.
					Handler handler = new Handler();  
					handler.postDelayed(new Runnable() {  
						@Override  
						public void run() {
							dialog.dismiss();
							finish();
						}  
					}, 3000); 
				}
			}else if (msg!=null&&msg.get(2)!=null&&!msg.get(2).equals("")) {
				SingleToast.makeText(getApplicationContext(), msg.get(2).toString(), Toast.LENGTH_SHORT).show();
			}else {
				SingleToast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
