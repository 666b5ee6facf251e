/*
 * Collects a review of an order (star ratings per category, free text and up to five photos) and
 * sends it to a web service. On creation a background task fetches the order's rating categories
 * and shows one row per category. Tapping the image strip opens a popup to take or pick a photo;
 * the photo goes through a crop screen and is stored Base64-encoded in the next free slot of imgs.
 * Confirming posts the ratings and text. If the service returns a comment id, each filled photo
 * slot is uploaded with that id, and the screen finishes when the task for the last filled slot
 * completes. The photo slots and the current slot index survive activity recreation through the
 * saved instance state.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout.Alignment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.MallBigType;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: EvaluateActivity
 * @Description: 订单评论及图片上传
 */
public class EvaluateActivity extends InitTourHeadActivity implements
		OnClickListener {
	/**
	 * Chooser popup built once by initpop; showPop toggles it, and its first, second and cancel
	 * items route back into onClick.
	 */
	private PopupWindow pop;
	private TextView cancel, firstRedio, secondRedio;
	/**
	 * Slot that the next cropped photo fills; showPop sets it, onActivityResult reads it for
	 * request code 3, and it is saved across recreation.
	 */
	private int index = 0;
	/**
	 * Defaults replaced in initView from the launching intent; orderid is sent both to the
	 * category lookup and to the comment call.
	 */
	private String orderid = "-1", imgStr = "-1", numberStr = "-1",
			totalPrice = "-1", nameStr = "-1";
	public EditText compile;
	private ImageView upImg, img1, img2, img3, img4, img5;
	/**
	 * Base64 text of each cropped photo, slot i matching thumbnail iList.get(i); null or empty
	 * marks a free slot. onClick always picks the first free slot, so filled slots form a prefix
	 * and the upload loops can stop at the first empty one.
	 */
	private String[] imgs = new String[5];
	public ImageView picture;
	public TextView name, cost, number;
	public Button confirm;
	private LinearLayout imgLayout;
	private List<ImageView> iList = new ArrayList<ImageView>();
	/**
	 * layouts, rates and texts are parallel arrays for at most four rating categories: the row,
	 * its rating bar and its label, whose tag carries the category id.
	 */
	private LinearLayout[] layouts = new LinearLayout[4];
	private RatingBar[] rates = new RatingBar[4];
	private TextView[] texts = new TextView[4];
	/**
	 * Number of categories returned by the lookup; EvluateTask uses it to decide where separating
	 * commas go.
	 */
	public int typeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate);
		initHeader("评论");
		initView();
		// On recreation each stored Base64 string is decoded back into a bitmap so the thumbnails
		// reappear without re-picking.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index");
			String[] saved = savedInstanceState.getStringArray("imgs");
			if (saved != null) {
				imgs = saved;
				for (int i = 0; i < imgs.length; i++) {
					if (!TextUtils.isEmpty(imgs[i])) {
						// Flag 0 is Base64.DEFAULT, the same flag fileToString encodes with.
						byte[] bytes = Base64.decode(imgs[i], 0);
						iList.get(i).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
		outState.putStringArray("imgs", imgs);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		orderid = getIntent().getStringExtra("id");

		// The lookup starts before the views are bound, but its onPostExecute runs on the main
		// thread, so it can only run after onCreate has filled layouts, texts and rates.
		GetGoodsCommentTypesTask task = new GetGoodsCommentTypesTask();
		task.execute();
		imgStr = getIntent().getStringExtra("img");
		numberStr = getIntent().getStringExtra("number");
		totalPrice = getIntent().getStringExtra("totalPrice");
		nameStr = getIntent().getStringExtra("name");
		layouts[0] = (LinearLayout) findViewById(R.id.layout1);
		layouts[1] = (LinearLayout) findViewById(R.id.layout2);
		layouts[2] = (LinearLayout) findViewById(R.id.layout3);
		layouts[3] = (LinearLayout) findViewById(R.id.layout4);
		initpop();

		picture = (ImageView) findViewById(R.id.picture);
		// Square thumbnail of 110 units scaled by the app's density ratio; a ratio of 2 gives 220
		// by 220 pixels.
		LayoutParams params2 = new LayoutParams(
				(int) (DaFuApp.screenDensityDpiRadio * 110),
				(int) (DaFuApp.screenDensityDpiRadio * 110));
		picture.setLayoutParams(params2);
		try {
			StringBuffer buffer = new StringBuffer();
			// The image field from the intent is appended to a fixed base address; any exception
			// is swallowed so the screen still opens without a picture.
			buffer.append("https://images.example").append(imgStr);
			imageLoader.displayImage(buffer.toString(), picture, options);
		} catch (Exception e) {
		}
		name = (TextView) findViewById(R.id.name);
		name.setText(nameStr);
		cost = (TextView) findViewById(R.id.cost);
		cost.setText(totalPrice);
		number = (TextView) findViewById(R.id.number);
		number.setText(numberStr);

		compile = (EditText) findViewById(R.id.compile);
		texts[0] = (TextView) findViewById(R.id.text1);
		texts[1] = (TextView) findViewById(R.id.text2);
		texts[2] = (TextView) findViewById(R.id.text3);
		texts[3] = (TextView) findViewById(R.id.text4);
		rates[0] = (RatingBar) findViewById(R.id.rate1);
		rates[1] = (RatingBar) findViewById(R.id.rate2);
		rates[2] = (RatingBar) findViewById(R.id.rate3);
		rates[3] = (RatingBar) findViewById(R.id.rate4);

		imgLayout = (LinearLayout) findViewById(R.id.img_layout);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		iList.add(img1);
		iList.add(img2);
		iList.add(img3);
		iList.add(img4);
		iList.add(img5);
		confirm = (Button) findViewById(R.id.confirm);
		compile.setOnClickListener(this);
		confirm.setOnClickListener(this);
		imgLayout.setOnClickListener(this);
	}

	/**
	 * 初始化图片上传窗口
	 */
	private void initpop() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.layout_popupwindow, null);
		firstRedio = (TextView) popView.findViewById(R.id.first_redio);
		secondRedio = (TextView) popView.findViewById(R.id.second_redio);
		cancel = (TextView) popView.findViewById(R.id.cancel);
		firstRedio.setText("拍摄照片");
		secondRedio.setText("相册中选取");
		cancel.setText("取消");

		// Popup width is the screen width less 60 pixels, e.g. 1080 gives 1020.
		pop = new PopupWindow(popView, DaFuApp.screenWidth - 60,
				LayoutParams.WRAP_CONTENT);

		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOutsideTouchable(false);

		// ACTION_OUTSIDE returns false and is not consumed by the interceptor; every other event
		// returns true.
		pop.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return false;
				}
				return true;
			}
		});

		firstRedio.setOnClickListener(this);
		secondRedio.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	/**
	 * Toggles the popup; when opening, it records the target thumbnail and slot index so the
	 * cropped result later lands in that slot. The popup sits 20 pixels above the bottom of the
	 * parent's window.
	 */
	private void showPop(int postion, View parent) {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 20);
			upImg = (ImageView) parent;
			index = postion;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgLayout) {
			// Opens the chooser for the first empty slot; when all five are filled the tap does
			// nothing.
			for (int i = 0; i < imgs.length; i++) {
				if (TextUtils.isEmpty(imgs[i])) {
					showPop(i, iList.get(i));
					return;
				}
			}
		} else if (v == confirm) {
			new EvluateTask().execute();
		} else if (v == firstRedio) {
			pop.dismiss();
			// The camera result is handled under request code 2, which reads
			// localTempImageFileName from FILE_PIC_SCREENSHOT.
			TakePhotoTool.takePhoto(this);
			AlignmentSpan.Standard titleSpan = new AlignmentSpan.Standard(
					Alignment.ALIGN_CENTER);
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(25, true);
			SpannableStringBuilder content = new SpannableStringBuilder();
			content.append("请选择图片");
			content.setSpan(titleSpan, 0, "请选择图片".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.setSpan(span, 0, "请选择图片".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		} else if (v == secondRedio) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Request code 1 marks a gallery pick.
			startActivityForResult(intent, 1);
			pop.dismiss();
		} else if (v == cancel) {
			pop.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 (gallery) and 2 (camera) both forward the image path to the crop screen under
		// code 3; only code 3 fills a slot.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				String imgPath = "";
				// A URI with an authority is a content URI, so its file path is read from the
				// _data column; a URI without one is used as a plain path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 从ContentResolver查询所选图片的路径
					Cursor cursor = getContentResolver().query(uri,
							new String[] { "_data" }, null, null, null);
					if (cursor == null) {
						SingleToast.makeText(this, "图片没找到",
								Toast.LENGTH_SHORT).show();
						return;
					}
					int column = cursor.getColumnIndex("_data");
					// An empty cursor or a missing _data column aborts with a "not found" toast,
					// closing the cursor first.
					if (!cursor.moveToFirst() || column < 0) {
						cursor.close();
						SingleToast.makeText(this, "图片没找到",
								Toast.LENGTH_SHORT).show();
						return;
					}
					imgPath = cursor.getString(column);
					cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", imgPath);
					// Crop target is one fifth of the screen width less 10; a 1080-pixel screen
					// gives a 206-pixel square.
					intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(intent, 3);
				} else {
					imgPath = uri.getPath();
					Log.i("tag", "path=" + imgPath);
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", imgPath);
					intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
					intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
					startActivityForResult(intent, 3);
				}

			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			File fileF = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", fileF.getAbsolutePath());
			intent.putExtra("width", DaFuApp.screenWidth / 5 - 10);
			intent.putExtra("hight", DaFuApp.screenWidth / 5 - 10);
			startActivityForResult(intent, 3);
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// 得到图片的绝对路径
				String absolutepath = data.getStringExtra("path");
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// BitmapFactory treats sample sizes below 1 as 1, so the cropped file is decoded
				// at full size.
				opts.inSampleSize = 0;
				Bitmap bit = BitmapFactory.decodeFile(absolutepath, opts);

				// The thumbnail and the Base64 slot are both indexed by the slot showPop recorded.
				iList.get(index).setImageBitmap(bit);
				imgs[index] = fileToString(absolutepath);
			}
		}
	}

	/**
	 * 
	 * @ClassName: UPImgTask
	 * @Description: 上传图片
	 */
	private class UPImgTask extends AsyncTask<String, Void, String> {

		/**
		 * Slot this task uploads; only position 0 shows the progress dialog, and the task for the
		 * last filled slot dismisses it.
		 */
		private int position = 0;

		public UPImgTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (position == 0) {
				showProgress(R.string.up_img, true);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// params[0] is the comment id returned by CommentOrder and params[1] the slot's Base64
			// image.
			map.put("commentID", params[0]);
			map.put("imgString", params[1]);
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString(
						"http://Taifook.Tour/",
						"https://api.example:448/TourWebService.asmx",
						map, "CommentOrderWithImage"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				SingleToast
						.makeText(EvaluateActivity.this, "图片上传失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The service reports success with "0"; any other value or null shows the failure
				// toast, and the closing check below still runs.
				if (TextUtils.equals("0", result)) {
					SingleToast.makeText(EvaluateActivity.this, "图片上传成功",
							Toast.LENGTH_SHORT).show();
				} else {
					SingleToast.makeText(EvaluateActivity.this, "图片上传失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			// 最后一张图片上传完成后关闭页面
			if (position == (imgs.length - 1)
					|| TextUtils.isEmpty(imgs[position + 1])) {
				// Reached for slot 4 or when the next slot is empty; with three photos the task
				// for position 2 sees imgs[3] empty and closes the screen with RESULT_OK.
				dismissProgress();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		}

	}

	/**
	 * 
	 * @ClassName: EvluateTask
	 * @Description: 提交评论
	 */
	private class EvluateTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderID", orderid);
			// 格式: 类别id@类别名@评分, 以逗号分隔
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < layouts.length; i++) {
				if (layouts[i].getVisibility() == View.VISIBLE) {
					buffer.append(texts[i].getTag().toString());
					buffer.append("@");
					buffer.append(texts[i].getText().toString());
					buffer.append("@");
					buffer.append(rates[i].getRating());
					if (i != (typeCount - 1)) {
						buffer.append(",");
					}
				}
			}
			map.put("rat", buffer.toString());
			map.put("comment", compile.getText().toString());
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			try {
				return ParseJsonCommon.parseJsonToString(WebService.getWebServiceToString(
						"http://Taifook.Tour/",
						"https://api.example:448/TourWebService.asmx",
						map, "CommentOrder"));
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (result == null) {
				SingleToast.makeText(EvaluateActivity.this, "评论失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Any result other than "-1" counts as success and is passed to each upload as the
				// comment id.
				if (!TextUtils.equals("-1", result)) {
					SingleToast.makeText(EvaluateActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
					// 没有选择图片时直接关闭页面
					if (imgs.length == 0 || TextUtils.isEmpty(imgs[0])) {
						// Since slots fill in order, an empty first slot means no photos, so the
						// screen closes right after the comment.
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					// Starts one upload per filled slot, stopping at the first empty slot.
					for (int i = 0; i < imgs.length; i++) {
						if (TextUtils.isEmpty(imgs[i])) {
							break;
						} else {
							new UPImgTask(i).execute(result, imgs[i]);
						}
					}
				} else {
					SingleToast.makeText(EvaluateActivity.this, "评论失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * 获取商品评论类别
	 * 
	 * @ClassName: GetGoodsCommentTypesTask
	 */
	private class GetGoodsCommentTypesTask extends
			AsyncTask<String, Void, List<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", orderid);
			try {
				return ParseJsonCommon.parseJson(
						WebService.getWebServiceToString(
								"http://Taifook.Tour/",
								"https://api.example:448/TourWebService.asmx", map,
								"GetGoodsCommentTypes"),
						MallBigType.class);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// 得到分类
			dismissProgress();
			if (result != null) {
				// Rows are revealed in category order, and each rating starts at five stars.
				typeCount = result.size();
				for (int i = 0; i < typeCount; i++) {
					MallBigType bigType = (MallBigType) result.get(i);
					layouts[i].setVisibility(View.VISIBLE);
					texts[i].setText(bigType.getName());
					// The tag holds the category id that EvluateTask writes before the name in the
					// rat string.
					texts[i].setTag(bigType.getId());
					rates[i].setRating(5.0f);
				}
			}
		}

	}

	/**
	 * Reads the whole file in 1 KB chunks and Base64-encodes it with the default flag; on any
	 * failure it returns an empty string, which the upload loops treat as a free slot.
	 */
	private String fileToString(String path) {
		String result = "";
		try (FileInputStream inputStream = new FileInputStream(path)) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// read returns -1 only at end of file; a zero-length read writes nothing and the loop
			// continues.
			while ((len = inputStream.read(buffer)) >= 0) {
				outStream.write(buffer, 0, len);
			}
			result = new String(Base64.encode(outStream.toByteArray(), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// SD卡的文件系统结构设定
	public static String localTempImageFileName = "DaFuKongJian";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * A child with an empty name under the external storage root; FILE_PIC_SCREENSHOT adds
	 * images/screenshots beneath it.
	 */
	public static final File FILE_LOCAL = new File(
			EvaluateActivity.FILE_SDCARD, "");
	/** 存放照片的存储目录 */
	public static final File FILE_PIC_SCREENSHOT = new File(
			EvaluateActivity.FILE_LOCAL, "images/screenshots");
	public static final String IMAGE_PATH = "";
}
