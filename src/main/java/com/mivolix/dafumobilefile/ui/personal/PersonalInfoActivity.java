/*
 * Shows the signed-in user's profile and lets them edit it one field at a time. onCreate builds
 * the avatar image options and the header, binds the views and wires four pickers: a shared
 * text-input popup, an address selector, a date selector and a sex popup. It then loads the
 * profile with GetUserInfoTask. Each confirmed edit stores one value in the public fields, which
 * allInfoInit holds at empty strings. UpdateInfoTask then posts every field to the UpdateInfo web
 * method and clears them all again once the response arrives. onRestart reloads the profile
 * without a progress dialog.
 */
package com.mivolix.dafumobilefile.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.User;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.popuwindows.AddressSelecter;
import com.mivolix.dafumobilefile.view.popuwindows.MyDateSelector;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息页面
 */
public class PersonalInfoActivity extends InitWalletHeadActivity implements View.OnClickListener{
	
	/**
	 * Avatar view. initView replaces its layout params with a square a fifth of the screen wide,
	 * aligned to the parent's right edge.
	 */
	private ImageView camera_info;
	
	private TextView personal_accounts;
	private TextView personal_name;
	private TextView personal_adress;
	private TextView personal_adress2;
	private TextView personal_birthday;
	private TextView personal_sex;
	private TextView personal_qq;
	private TextView personal_email;
	
	/**输入框popup**/
	private PopupWindow inputPop;
	/**
	 * One EditText serves the nickname, detail address and QQ edits. showInputPop resets its
	 * filters, text and hint on every opening, so nothing carries over from the previous use.
	 */
	private EditText inputContent;
	//输入框popup提醒改变哪个信息
	private enum InputPopType{NO_SHOW,MINI_NAME,DETAIL_ADDRESS,QQ_CODE};
	//标示将要改变哪个信息
	private InputPopType inputPopShowWhat = InputPopType.NO_SHOW;
	
	/**地址选择器提供的poup窗口*/
	private AddressSelecter selecter;
	/**日期选择器提供的popup,主要设置生日**/
	private MyDateSelector dateSelector;
	
	/**性别选择poup**/
	private PopupWindow sexSelectPop;
	/**图片路径**/
	public String imgUrl;
	/**账户昵称**/
	public String name;
	/**所在地区**/
	public String address;
	/**详细地址**/
	public String address2;
	/**生日**/
	public String birthday;
	/**性别**/
	public String sex;
	/**qq号**/
	public String qq;

	
	/**
	 * The display options built here go into the inherited options field, which GetUserInfoTask
	 * hands to imageLoader for the avatar. A single drawable is used for loading, empty-URI and
	 * failure states.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo_layout);
		options = new DisplayImageOptions.Builder()
		.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build();
		// Must follow setContentView, because initTopBar leads to initView, which looks up views
		// and starts the first profile request.
		initTopBar();
	}

	private void initTopBar() {
		initHeader("个人信息");
		initView();
	}
	
	/**
	 * allInfoInit runs first so every pending field is an empty string before any picker callback
	 * can start an update.
	 */
	private void initView() {
		allInfoInit();
		camera_info = (ImageView)findViewById(R.id.camera_info);
		// Square size is screenWidth / 5; on a 1080 px wide screen that gives 216 × 216 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DaFuApp.screenWidth / 5, DaFuApp.screenWidth / 5);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		camera_info.setLayoutParams(params);

		personal_accounts = (TextView)findViewById(R.id.personal_accounts);
		personal_accounts.setTextColor(Color.LTGRAY);
		personal_name = (TextView)findViewById(R.id.personal_name);
		personal_name.setTextColor(Color.LTGRAY);
		personal_adress = (TextView)findViewById(R.id.personal_adress);
		personal_adress.setTextColor(Color.LTGRAY);
		personal_adress2 = (TextView)findViewById(R.id.personal_adress2);
		personal_adress2.setTextColor(Color.LTGRAY);
		personal_birthday = (TextView)findViewById(R.id.personal_birthday);
		personal_birthday.setTextColor(Color.LTGRAY);
		personal_sex= (TextView)findViewById(R.id.personal_sex);
		personal_sex.setTextColor(Color.LTGRAY);
		personal_qq = (TextView)findViewById(R.id.personal_qq);
		personal_qq.setTextColor(Color.LTGRAY);
		personal_email = (TextView)findViewById(R.id.personal_email);
		personal_email.setTextColor(Color.LTGRAY);
		
		findViewById(R.id.headPhoto_info).setOnClickListener(this);
		findViewById(R.id.modifyName).setOnClickListener(this);
		findViewById(R.id.selectAddress).setOnClickListener(this);
		findViewById(R.id.detailAddr).setOnClickListener(this);
		findViewById(R.id.birthday_container).setOnClickListener(this);
		findViewById(R.id.sex_container).setOnClickListener(this);
		findViewById(R.id.qq_container).setOnClickListener(this);
		
		selecter = new AddressSelecter(this);
		selecter.addOnSelectAddressListener(new AddressSelecter.OnSelectAddressListener() {
			
			@Override
			public void getAddress(String province, String city, String district) {
				// The selected names are joined with hyphens, e.g. province "A", city "B",
				// district "C" gives "A-B-C". This string is both displayed and uploaded. On load,
				// by contrast, the displayed region comes from selecter.getNameFromCode applied to
				// the server's address value.
				address = new StringBuffer().append(province).append("-").append(city).append("-").append(district).toString();
				personal_adress.setText(address);
				new UpdateInfoTask().execute();
			}
		});
		
		dateSelector = new MyDateSelector(this);
		dateSelector.addResultListener(new MyDateSelector.OnResultListener() {
			
			@Override
			public void getDate(int year, int monthOfYear, int dayOfMonth) {
				// The parts are appended as received, without zero padding: 1990, 5, 7 gives
				// "1990-5-7".
				birthday = new StringBuffer().append(year).append("-").append(monthOfYear).append("-").append(dayOfMonth).toString();
				personal_birthday.setText(birthday);
				new UpdateInfoTask().execute();
			}
		});
		
		
		initInputPop();
		initSexSelectPop();
		
		// Passing false makes the first load show the progress dialog.
		new GetUserInfoTask(false).execute();
	}
	/**初始化输入框通用poup*/
	private void initInputPop(){
		final View view = LayoutInflater.from(this).inflate(R.layout.person_input_modify_info, null);
		// The popup is created focusable so the EditText can take keyboard input. The empty
		// BitmapDrawable background is what lets outside touches dismiss it on older Android
		// releases.
		inputPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		inputPop.setOutsideTouchable(true);
		inputPop.setBackgroundDrawable(new BitmapDrawable());
		inputContent = (EditText)view.findViewById(R.id.inputContent);
		view.findViewById(R.id.sure).setOnClickListener(this);
	}
	
	/**初始化性别选择popup**/
	private void initSexSelectPop(){
		final View view = LayoutInflater.from(this).inflate(R.layout.personal_sex_select_pop, null);
		sexSelectPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		sexSelectPop.setBackgroundDrawable(new BitmapDrawable());
		sexSelectPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		view.findViewById(R.id.male).setOnClickListener(this);
		view.findViewById(R.id.female).setOnClickListener(this);
		view.findViewById(R.id.canel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the row clicks and the buttons inside the popups route through this switch, since
		// every listener registered in this class is the activity itself.
		switch (v.getId()) {
		case R.id.headPhoto_info://头像
			startActivity(new Intent(this,SetHeadPictureActivity.class));
			break;
			
		case R.id.modifyName://昵称修改
			showInputPop(InputPopType.MINI_NAME,"请输入昵称",personal_name.getText().toString());
			break;
			
		case R.id.selectAddress://地址选择
			selecter.getPop().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.detailAddr://详细地址
			showInputPop(InputPopType.DETAIL_ADDRESS,"请输入详细地址",personal_adress2.getText().toString());
			break;
			
		case R.id.birthday_container://生日选择
			dateSelector.getPopupWindowInstance().showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.sex_container:
			sexSelectPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.qq_container:
			showInputPop(InputPopType.QQ_CODE,"请输入qq",personal_qq.getText().toString());
			break;
			
		case R.id.sure://输入confirm
			// The popup is dismissed before validation, so rejected input closes it and the user
			// has to reopen the row to retry.
			String content = inputContent.getText().toString().trim();
			inputPop.dismiss();
			if (inputPopShowWhat == InputPopType.MINI_NAME) {//昵称
				if (!TextUtils.isEmpty(content)) {
					personal_name.setText(content);
					name = content;
					new UpdateInfoTask().execute();
				}else{
					Toast.makeText(this, "请填写昵称", Toast.LENGTH_LONG).show();
				}
			}
			
			if (inputPopShowWhat == InputPopType.DETAIL_ADDRESS) {//详细地址
				if (!TextUtils.isEmpty(content)) {
					personal_adress2.setText(content);
					address2 = content;
					new UpdateInfoTask().execute();
				}else{
					Toast.makeText(this, "请填写详细地址", Toast.LENGTH_LONG).show();
				}
			}
			
			if (inputPopShowWhat == InputPopType.QQ_CODE) {//qq号码
				// matches() requires the whole trimmed text to be 6 to 12 digits: "12345" and
				// "12345a" are rejected, "123456" is accepted.
				Pattern pattern = Pattern.compile("\\d{6,12}");//qq号码的位数不定
				Matcher matcher = pattern.matcher(content);
				if (matcher.matches()) {
					personal_qq.setText(content);
					qq = content;
					new UpdateInfoTask().execute();
				}else {
					Toast.makeText(PersonalInfoActivity.this, "qq号码错误", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			break;
			
		case R.id.male://性别选择---男
			sexSelectPop.dismiss();
			personal_sex.setText("男");
			// Sex is uploaded as "1" for male and "0" for female. On load, only the value "false"
			// is shown as female; anything else shows as male.
			sex = "1";
			new UpdateInfoTask().execute();
			break;
			
		case R.id.female://性别选择---女
			sexSelectPop.dismiss();
			personal_sex.setText("女");
			sex = "0";
			new UpdateInfoTask().execute();
			break;
			
		case R.id.canel://性别选择---取消
			sexSelectPop.dismiss();
			break;
			
		default:
			break;
		}
		
	}
	/**清空待提交的信息*/
	private void allInfoInit() {
		// Fields not edited in the current change stay empty here, so each update request carries
		// empty strings for every field except the one just set.
		imgUrl = "";
		name = "";
		address = "";
		address2 = "";
		birthday = "";
		sex = "";
		qq = "";
	}
	
	/****
	 * 显示输入框popup
	 * @param what 改变哪个
	 * @param hint 输入框的提示
	 * @param old 原有信息
	 */
	private void showInputPop(InputPopType what,String hint,String old){
		inputPopShowWhat = what;
		inputContent.setHint(hint);
		// The 20-character limit applies only to the nickname. The other types get an empty filter
		// array, which removes a limit left over from an earlier nickname edit.
		if (what == InputPopType.MINI_NAME) {
			inputContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		} else {
			inputContent.setFilters(new InputFilter[0]);
		}
		inputContent.setText(old);
		// Plain text input is used even for QQ; the digit rule is only enforced when the user
		// confirms.
		inputContent.setInputType(InputType.TYPE_CLASS_TEXT);
		// The popup drops down beneath leftLayout, offset 2 px vertically.
		inputPop.showAsDropDown(leftLayout, 0, 2);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user returns, e.g. from SetHeadPictureActivity, passing true so no
		// progress dialog appears.
		new GetUserInfoTask(true).execute();
	}
	
	/**更新信息的异步操作**/
	private class UpdateInfoTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// The account and identifier from DaFuApp identify the user, and the other keys carry
			// the pending fields.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName",DaFuApp.account);
			map.put("idfilters",DaFuApp.identifier);
			map.put("imgUrl",imgUrl);
			map.put("name",name);
			map.put("address", address);
			map.put("address2",address2);
			map.put("birthday", birthday);
			map.put("sex",sex);
			map.put("qq",qq);
			System.out.println(map);
			String result = null;
			try {
				// Any exception during the call or parsing is swallowed, leaving result null,
				// which onPostExecute reports as "错误".
				String json = WebService.getWebServiceToString("http://Taifook.SafeCenter/", "http://apiv1.service.example/SafeCenterWebService.asmx", map, "UpdateInfo");
				System.out.println(json);
				result = ParseJsonCommon.parseJsonToString(json);
			} catch (Exception e) {
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			//清空数据
			String prompStr = "错误";
			// All pending fields are cleared whatever the outcome, so a failed change is not
			// resent with the next edit.
			allInfoInit();
			// "0" means success and "1" means failure; any other value, including null, falls
			// through to the generic error toast.
			if ("0".equals(result)) {
				prompStr = "成功！";
			}else if ("1".equals(result)) {
				prompStr = "失败！";
			}
			Toast.makeText(PersonalInfoActivity.this, prompStr, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**获取用户基本信息的异步操作**/
	private class GetUserInfoTask extends AsyncTask<String, Void, List<Object>>{
		//重新回到页面时不显示进度框
		private boolean isRestart = false;
		
		/**
		 * When isRestart is true, the progress dialog is skipped; dismissProgress is still called
		 * after completion.
		 */
		public GetUserInfoTask(boolean isRestart) {
			this.isRestart = isRestart;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isRestart)
			showProgress("", false);
		}
		
		@Override
		protected List<Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			System.out.println(map);
			List<Object> list = null;
			try {
				String json = WebService.getWebServiceToString("http://Taifook.SafeCenter/", "http://apiv1.service.example/SafeCenterWebService.asmx", map, "GetUserInfo");	
				System.out.println(json);
				// Any exception leaves list null, which onPostExecute treats as a failed request.
				list = ParseJsonCommon.parseJson(json, User.class);
			} catch (Exception e) {
				
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result != null) {
				// Only the first parsed User is used to fill the views.
				User u = (User)result.get(0);
				try {
					// The avatar URL is the fixed host plus the relative path in u.getImgUrl().
					// Exceptions thrown while starting the load are ignored so the text fields are
					// still filled.
					imageLoader.displayImage("http://www.service.example" + u.getImgUrl(), camera_info, options);
				} catch (Exception e) {
				}
				// The account line comes from DaFuApp rather than the response. Every other view
				// is filled from the parsed User.
				personal_accounts.setText(DaFuApp.account);
				personal_adress.setText(selecter.getNameFromCode(u.getAddress()));
				personal_adress2.setText(u.getAddress2());
				personal_birthday.setText(u.getBirthday());
				personal_email.setText(u.getEmail());
				personal_name.setText(u.getMiniName());
				personal_qq.setText(u.getQq());
				// Anything other than "false", including null, is displayed as male.
				personal_sex.setText("false".equals(u.getSex())?"女":"男");
			}else {
				Toast.makeText(PersonalInfoActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
}
