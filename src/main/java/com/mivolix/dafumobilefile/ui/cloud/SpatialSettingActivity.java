/*
 * Shows a space's logo, name, type, area and introduction, and lets members whose
 * FragmentTabs.jurisdiction is 1 or 2 change them. onCreate fills the rows either from a
 * CloudSpace passed in the intent or, if none was passed, from GetCircleInfoTask. Each row click
 * starts a child activity with its own request code, and onActivityResult handles the reply. Name
 * and introduction replies only update the labels, while type, area and logo replies are sent to
 * the web service by an AsyncTask that needs circleId. The isEdited flag collects successful
 * changes and is handed back to the caller when the back button is pressed.
 */
package com.mivolix.dafumobilefile.ui.cloud;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.CircleSet;
import com.mivolix.dafumobilefile.cloud.entity.CloudSpace;
import com.mivolix.dafumobilefile.im.FragmentTabs;
import com.mivolix.dafumobilefile.person.utils.SelectProvinceActivityNew;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.ui.selectarea.activity.BaseActivity;
import com.mivolix.dafumobilefile.ui.selectarea.widget.OnWheelChangedListener;
import com.mivolix.dafumobilefile.ui.selectarea.widget.WheelView;
import com.mivolix.dafumobilefile.ui.selectarea.widget.adapters.ArrayWheelAdapter;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves every row, arrow and logo-popup item, and onChanged serves the three wheels
 * inside areaPop. The province, city and district arrays and maps it reads are not declared in
 * this class and are not statically imported, so they are members of BaseActivity.
 */
public class SpatialSettingActivity extends BaseActivity implements
		OnClickListener, OnWheelChangedListener {

	/**
	 * Clickable rows; each one's identity selects a branch in onClick.
	 */
	private RelativeLayout spaceLogoLayout;
	private RelativeLayout spaceNameLayout;
	private RelativeLayout spaceTypeLayout;
	private RelativeLayout spaceAreaLayout;
	private RelativeLayout spaceIntroduceLayout;

	/**
	 * The labels hold the currently shown values, and lcon shows the logo, both the preview and
	 * the loaded image.
	 */
	public TextView name, type, area, referral;
	public ImageView lcon, next, next2, next3, next4, next5;
	/**
	 * Sent as the circle id in every web-service request and passed on to the name and
	 * introduction editors.
	 */
	public String circleId;
	private TextView firstRedio, secondRedio, cancel;
	/**
	 * Popup offering camera, gallery or cancel; built in initpop and toggled from the logo row.
	 */
	private PopupWindow logoPop;
	/**
	 * First CircleSet parsed from the server reply when no CloudSpace was passed in.
	 */
	private CircleSet circle;
	/**
	 * Wheel popup built in setUpViews; onTouchEvent dismisses it when the activity receives a
	 * touch.
	 */
	private PopupWindow areaPop;
	private TextView mBtnConfirm;
	/** 省的WheelView控件 */
	private WheelView mViewProvince;
	/** 市的WheelView控件 */
	private WheelView mViewCity;
	/** 区的WheelView控件 */
	private WheelView mViewDistrict;

	/** 图片的设置参数 */
	protected DisplayImageOptions options;
	/** 图片加载类 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Becomes true after a name or introduction reply, or after SetTypeTask or SetPlaceTask gets
	 * "0"; it is returned through the back button's result.
	 */
	private boolean isEdited = false;
	/**
	 * Optional intent extra; when null, the name and introduction editors get an empty string as
	 * their starting text.
	 */
	private CloudSpace cloudSpaceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spatial_setting);
		circleId = getIntent().getStringExtra("circleId");
		cloudSpaceInfo = (CloudSpace) getIntent().getSerializableExtra("cloudSpaceInfo");
		// 初始化图片加载类设置
		imageLoader.init(ImageLoaderConfiguration.createDefault(SpatialSettingActivity.this));
		// 给图片设置参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar_default)
				.showImageForEmptyUri(R.drawable.avatar_default)
				.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// initView must run first, because initSpaceInfo writes into the views it looks up and
		// relies on the options built above.
		initView();
		initSpaceInfo();
	}

	private void initView() {
		spaceLogoLayout = (RelativeLayout) findViewById(R.id.spaceLogoLayout);
		spaceNameLayout = (RelativeLayout) findViewById(R.id.spaceNameLayout);
		spaceTypeLayout = (RelativeLayout) findViewById(R.id.spaceTypeLayout);
		spaceAreaLayout = (RelativeLayout) findViewById(R.id.spaceAreaLayout);
		spaceIntroduceLayout = (RelativeLayout) findViewById(R.id.spaceIntroduceLayout);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 17 carries isEdited so the caller can tell whether anything was
				// saved.
				setResult(
						17,
						new Intent().putExtra("isEdited", isEdited));
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("企业设置");
		lcon = (ImageView) findViewById(R.id.lcon);
		// Fixed 64-unit square scaled by the density ratio and truncated by the int cast, so a
		// ratio of 1.5 gives 96 by 96 pixels.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) (DaFuApp.screenDensityDpiRadio * 64),
				(int) (DaFuApp.screenDensityDpiRadio * 64));
		// These params replace the layout's own, so the logo stays to the left of its arrow.
		param.addRule(RelativeLayout.LEFT_OF, R.id.next);
		lcon.setLayoutParams(param);
		next = (ImageView) findViewById(R.id.next);
		name = (TextView) findViewById(R.id.name);
		next2 = (ImageView) findViewById(R.id.next2);
		type = (TextView) findViewById(R.id.type);
		next3 = (ImageView) findViewById(R.id.next3);
		area = (TextView) findViewById(R.id.area);
		next5 = (ImageView) findViewById(R.id.next5);
		next4 = (ImageView) findViewById(R.id.next4);
		referral = (TextView) findViewById(R.id.referral);
		spaceLogoLayout.setOnClickListener(this);
		spaceNameLayout.setOnClickListener(this);
		spaceTypeLayout.setOnClickListener(this);
		spaceAreaLayout.setOnClickListener(this);
		spaceIntroduceLayout.setOnClickListener(this);
		next.setOnClickListener(this);

		next2.setOnClickListener(this);
		next3.setOnClickListener(this);
		next4.setOnClickListener(this);
		next5.setOnClickListener(this);
		// setUpViews has to come first, because setUpListener and setUpData use the wheels and the
		// confirm button it creates.
		setUpViews();
		setUpListener();
		setUpData();
		initpop();
	}

	/**
	 *  初始化空间界面信息
	 */
	private void initSpaceInfo() {
		// Without cloudSpaceInfo (its callers hand on only the space's id) the server fills them.
		if (cloudSpaceInfo != null) {
			// The server URL is relative and is appended to the image host; the options show the
			// default avatar while loading, on an empty URI and on failure.
			ImageLoader.getInstance().displayImage(
					"https://img.example" + cloudSpaceInfo.getSpaceHeadUrl(),
					lcon, options);
			name.setText(cloudSpaceInfo.getSpaceName());
			// Concatenating the Spanned turns it into text, which puts two non-breaking spaces
			// between the big and small type names.
			type.setText(cloudSpaceInfo.getSpaceBigType() + Html.fromHtml("<html>&nbsp;&nbsp;</html>") + cloudSpaceInfo.getSpaceSmallType());
			area.setText(cloudSpaceInfo.getAddress());
			referral.setText(cloudSpaceInfo.getIntroduction());
		} else {
			new GetCircleInfoTask().execute();
		}
	}
	

	private void setUpViews() {
		// Inflated with no parent, so the popup supplies the size below: full screen width by
		// wrap-content height.
		View layoutAreaPop = LayoutInflater.from(this).inflate(R.layout.layout_area_pop, null);
		
		mViewProvince = (WheelView) layoutAreaPop
				.findViewById(R.id.id_province);
		mViewCity = (WheelView) layoutAreaPop.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) layoutAreaPop
				.findViewById(R.id.id_district);
		mBtnConfirm = (TextView) layoutAreaPop
				.findViewById(R.id.btn_confirm);
		areaPop = new PopupWindow(layoutAreaPop,
				DaFuApp.screenWidth, LayoutParams.WRAP_CONTENT);
		// Because the popup is not focusable, touches outside it reach the activity, where
		// onTouchEvent closes it.
		areaPop.setFocusable(false);
		areaPop.setOutsideTouchable(true);
		areaPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that the activity itself handles closes the area popup, as long as it is
		// showing.
		if ((areaPop != null) && (areaPop.isShowing()))
			areaPop.dismiss();
		return super.onTouchEvent(event);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * initProvinceDatas must fill mProvinceDatas and the maps before the adapter is built.
	 * updateCities already calls updateAreas, so the last call fills the district wheel a second
	 * time.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * Changing the province resets the city and district wheels, and changing the city resets the
	 * district wheel. Changing the district only records its name and looks up its zip code from
	 * the maps.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);

		}
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// The city name is taken from the current province's city array at the wheel index, and
		// that name is the key for the district list.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no entry still gets a one-item blank wheel instead of an empty adapter.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// The district wheel goes back to the first entry each time its list is replaced.
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// The province index chooses the name, and the name is the key into the city map.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// The first city is selected, and then updateAreas is called, because the district list
		// depends on the city just chosen.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private void initpop() {
		View layoutPopwindow = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
		
		firstRedio = (TextView) layoutPopwindow.findViewById(R.id.first_redio);
		secondRedio = (TextView) layoutPopwindow.findViewById(R.id.second_redio);
		cancel = (TextView) layoutPopwindow.findViewById(R.id.cancel);
		firstRedio.setText("拍摄照片");
		secondRedio.setText("相册中选取");
		cancel.setText("取消");
		// The popup is 60 pixels narrower than the screen and as tall as its content.
		logoPop = new PopupWindow(layoutPopwindow, DaFuApp.screenWidth - 60,
				LayoutParams.WRAP_CONTENT);
		logoPop.setFocusable(true);
		logoPop.setAnimationStyle(R.style.mypopwindow_anim_style);
		logoPop.setOutsideTouchable(true);
		// An empty BitmapDrawable background is set so that this focusable popup can be closed by
		// touching outside it.
		logoPop.setBackgroundDrawable(new BitmapDrawable());
		firstRedio.setOnClickListener(this);
		secondRedio.setOnClickListener(this);
		cancel.setOnClickListener(this);

		logoPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// This check runs before every click branch, including the popup items, so other
		// jurisdiction values only get a toast and nothing opens.
		if (!(FragmentTabs.jurisdiction==2||FragmentTabs.jurisdiction==1)) {
			SingleToast.makeText(this, "你只是普通成员没有权限进行更改", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent;
		// Request codes map to replies in onActivityResult: 5 is the name, 6 the type, 7 the
		// introduction and 114 the area.
		if (v == spaceNameLayout) {
			intent = new Intent(
					SpatialSettingActivity.this,
					NomenclatureActivity.class)
					.putExtra("circleId", circleId)
					.putExtra(
							"spaceName",
							cloudSpaceInfo == null ? "" : cloudSpaceInfo
									.getSpaceName());
			startActivityForResult(intent, 5);
		} else if (v == spaceTypeLayout) {
			intent = new Intent(SpatialSettingActivity.this,
					CloudSelectCircleTypeActivity.class);
			startActivityForResult(intent, 6);
		} else if (v == spaceIntroduceLayout) {
			intent = new Intent(SpatialSettingActivity.this,
					IntroduceActivity.class).putExtra("circleId", circleId)
					.putExtra(
							"spaceIntroduce",
							cloudSpaceInfo == null ? "" : cloudSpaceInfo
									.getIntroduction());
			startActivityForResult(intent, 7);
		} else if (v == spaceAreaLayout) {
			intent = new Intent(SpatialSettingActivity.this,
					SelectProvinceActivityNew.class);
			startActivityForResult(intent, 114);
		} else if (v == mBtnConfirm) {
			// 确认按钮在此不做处理
		} else if (v == spaceLogoLayout) {
			// The logo row toggles the popup: a second tap closes it.
			if (logoPop.isShowing()) {
				logoPop.dismiss();
			} else {
				// The popup is shown at the bottom of the window, raised by 20 pixels.
				logoPop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
			}
		} else if (v == firstRedio) {
			logoPop.dismiss();
			TakePhotoTool.takePhoto(this);
		} else if (v == secondRedio) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setType("image/*");
			// Request code 1 returns the chosen image's URI. The popup is closed only after the
			// picker has been started.
			startActivityForResult(i, 1);
			logoPop.dismiss();
		} else if (v == cancel) {
			logoPop.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		super.onActivityResult(requestCode, resultCode, data);
		// Replies other than RESULT_OK are ignored, so cancelling a child activity changes
		// nothing.
		if (resultCode == RESULT_OK) {
			// The name reply only updates the label and the flag; this class sends no request for
			// it.
			if (requestCode == 5) {
				String spaceName = data.getStringExtra("name");
				name.setText(spaceName);
				isEdited = true;
			} else if (requestCode == 6) {
				String topTypeId = data.getStringExtra("groupId");
				String topTypeName = data.getStringExtra("group");
				String subTypeId = data.getStringExtra("childId");
				String subTypeName = data.getStringExtra("child");
				// The ids go to the task as params and the names through its constructor; the type
				// label changes only if the server answers "0".
				new SetTypeTask(topTypeName, subTypeName).execute(
						topTypeId, subTypeId);
			} else if (requestCode == 7) {
				String spaceIntroduce = data.getStringExtra("info");
				referral.setText(spaceIntroduce);
				isEdited = true;
			} else if (requestCode == 1) {
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved through the content resolver to a file
					// path. A URI without one is used as a path directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver()
								.query(uri,
										new String[] { MediaStore.Images.Media.DATA },
										null, null, null);
						// A missing cursor, an empty result or a missing DATA column closes the
						// cursor, shows a toast and stops before cropping.
						if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null) cursor.close();
							SingleToast.makeText(SpatialSettingActivity.this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						intent = new Intent(SpatialSettingActivity.this,
								CropImageActivity.class);
						intent.putExtra("path", path);
						// The crop size is a fifth of the screen width minus 10; for example 1080
						// gives 206 by 206. Each branch uses the same "width" and "hight" keys.
						intent.putExtra("width",
								(DaFuApp.screenWidth / 5) - 10);
						intent.putExtra("hight",
								(DaFuApp.screenWidth / 5) - 10);
						startActivityForResult(intent, 3);
					} else {
						Log.i("tag", "path=" + uri.getPath());
						intent = new Intent(SpatialSettingActivity.this,
								CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						intent.putExtra("width",
								(DaFuApp.screenWidth / 5) - 10);
						intent.putExtra("hight",
								(DaFuApp.screenWidth / 5) - 10);
						startActivityForResult(intent, 3);
					}
				}
			} else if (requestCode == 2) {
				// The captured photo is read from the folder and file name held in
				// EvaluateActivity's static fields, then sent to cropping like a gallery pick.
				File pictureFile = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
						EvaluateActivity.localTempImageFileName);
				intent = new Intent(SpatialSettingActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", pictureFile.getAbsolutePath());
				intent.putExtra("width", (DaFuApp.screenWidth / 5) - 10);
				intent.putExtra("hight", (DaFuApp.screenWidth / 5) - 10);
				startActivityForResult(intent, 3);
			} else if (requestCode == 3 &&resultCode == RESULT_OK){// 裁剪图片后返回
				if (data != null) {
					String picPath = data.getStringExtra("path");
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// BitmapFactory treats an inSampleSize below 1 as 1, so the cropped file is
					// decoded at full size.
					options.inSampleSize = 0;
					Bitmap bm = BitmapFactory.decodeFile(picPath, options);
					lcon.setImageBitmap(bm);
					// The preview is shown before the upload answers. The file is read and
					// Base64-encoded on the main thread before the task starts.
					new UploadCustomHeadTask().execute(fileToString(picPath));
				}
			} else if (requestCode == 114) {
				// The province is trimmed before the emptiness check, and either a province or a
				// city is enough to go on. For example, "A", "B", "C" is shown as "A B C".
				String province = data.getStringExtra("prov").trim();
				String city = data.getStringExtra("city");
				String area = data.getStringExtra("area");
				String cityCode = data.getStringExtra("cityCode");
				if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
					String address = province + " " + city + " " + area;
					this.area.setText(address);
					// cityCode is sent as the task's only param; the label has already been
					// changed, so a failed request leaves the new text on screen.
					new SetPlaceTask(province, city, area).execute(cityCode);
				}
			}
		}
	}

	/**
	 * Reads the whole file in 1024-byte chunks; read returns -1 at the end, which ends the loop.
	 * Base64.DEFAULT inserts line breaks into the output. Any exception is printed and the method
	 * returns the empty string.
	 */
	private String fileToString(String path) {
		String logoBase64 = "";
		ByteArrayOutputStream logoByte;
		try (InputStream logoStram = new FileInputStream(path)) {
			logoByte = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = logoStram.read(buffer)) >= 0) {
				logoByte.write(buffer, 0, len);
			}
			logoBase64 = new String(Base64.encode(
					logoByte.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logoBase64;
	}

	/**
	 * Loads the circle's details with GetUserCircle, using the account, identifier and circleId.
	 * Any exception during the call or the parse produces null, which the UI reports with a toast.
	 */
	private class GetCircleInfoTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress indicator stays up until onPostExecute dismisses it; the other tasks
			// follow the same pattern.
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Map<String, String> request = new HashMap<String, String>();
			request.put("userName", DaFuApp.account);
			request.put("identidiers", DaFuApp.identifier);
			request.put("circleId", circleId);
			String strJsonResult;
			try {
				strJsonResult = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", request,
						"GetUserCircle");

				return ParseJsonCommon.parseJson(strJsonResult, CircleSet.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				SingleToast.makeText(SpatialSettingActivity.this, "没有设置空间信息",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the first parsed entry is used.
			circle = (CircleSet) result.get(0);
			try {
				// Failures while building the image path or loading it are swallowed, so the text
				// rows below are still filled.
				StringBuffer path = new StringBuffer("https://img.example").append(circle.getImgUrl());

				imageLoader.displayImage(path.toString(), lcon, options);

			} catch (Exception e) {
			}
			name.setText(circle.getName());
			type.setText(circle.getType() + Html.fromHtml("<html>&nbsp;&nbsp;</html>") + circle.getSubtype());
			area.setText(circle.getPlace());
			referral.setText(circle.getParticular());
		}
	}

	/**
	 * Saves the type through SetCircleCategorize. params[0] is the top-level id and params[1] the
	 * sub id, while both names come from the constructor.
	 */
	private class SetTypeTask extends AsyncTask<String, Void, String> {

		private String bigTypeName;
		private String smallTypeName;

		public SetTypeTask(String topTypeName, String subTypeName) {
			bigTypeName = topTypeName;
			smallTypeName = subTypeName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> request = new HashMap<String, String>();
			request.put("userName", DaFuApp.account);
			request.put("identidiers", DaFuApp.identifier);
			request.put("CircleID", circleId);
			request.put("CircleCategorizeID", params[0]);
			request.put("CircleCategorizeName", bigTypeName);
			request.put("CircleSubCategorizeID", params[1]);
			request.put("CircleSubCategorizeName", smallTypeName);
			try {
				String strJsonResult = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", request,
						"SetCircleCategorize");
				return ParseJsonCommon.parseJsonToString(strJsonResult);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null or empty reply means the call failed, "0" means success, and any other value
			// means the server rejected the change.
			if (TextUtils.isEmpty(result)) {
				SingleToast.makeText(SpatialSettingActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				SingleToast.makeText(SpatialSettingActivity.this, "设置成功",
						Toast.LENGTH_SHORT).show();
				// On success the label is rebuilt with two plain spaces, which differs from the
				// non-breaking spaces used when the rows are first filled.
				type.setText(new StringBuilder(bigTypeName).append("  ").append(smallTypeName));
				isEdited = true;
			} else {
				SingleToast.makeText(SpatialSettingActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Saves the address through SetCircleAddress2018, sending the province and city names and
	 * params[0] as CountyCode. The reply is read with JsonParseControl.getData.
	 */
	private class SetPlaceTask extends AsyncTask<String, Void, String> {
		private String province;
		private String city;
		private String areaStr;

		public SetPlaceTask(String prov, String city1, String area) {
			province = prov;
			city = city1;
			areaStr = area;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> request = new HashMap<String, String>();
			request.put("userName", DaFuApp.account);
			request.put("identidiers", DaFuApp.identifier);
			request.put("CircleID", circleId);
			request.put("Province", province);
			request.put("City", city);
			request.put("CountyCode", params[0]);
			try {
				String strJsonResult = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", request,
						"SetCircleAddress2018");

				return new JsonParseControl(strJsonResult).getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Uses the same reply mapping as SetTypeTask: empty means the call failed, "0" means
			// success, and anything else is a rejection.
			if (TextUtils.isEmpty(result)) {
				SingleToast.makeText(SpatialSettingActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				SingleToast.makeText(SpatialSettingActivity.this, "设置成功",
						Toast.LENGTH_SHORT).show();
				isEdited = true;
			} else {
				SingleToast.makeText(SpatialSettingActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uploads the Base64 logo from params[0] through SetCircleLogo2018 and reports the reply with
	 * a toast.
	 */
	private class UploadCustomHeadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> request = new HashMap<String, String>();
			request.put("userName", DaFuApp.account);
			request.put("identidiers", DaFuApp.identifier);
			request.put("CircleID", circleId);
			request.put("fileStr", params[0]);
			try {
				String strJsonResult = WebService.getWebServiceToString(
						"http://member.example/",
						"https://api.example:448/MemberWebService.asmx", request,
						"SetCircleLogo2018");

				return new JsonParseControl(strJsonResult).getData();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Here only null counts as a failed call, so an empty reply falls through to the
			// rejection toast.
			if (result == null) {
				SingleToast.makeText(SpatialSettingActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				SingleToast.makeText(SpatialSettingActivity.this, "设置成功",
						Toast.LENGTH_SHORT).show();
			} else {
				SingleToast.makeText(SpatialSettingActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
