/*
 * Lets the user edit or submit an after-sales request for one order item: pick a request type and
 * reason, enter an amount and description, and attach up to three photos. onCreate reads the order
 * and request identifiers from the intent and starts four background web-service calls: the reason
 * list, the stored request, the order details and the maximum refundable amount. Their results
 * fill the form and the shared fields (orderId, orderdetailid, reasonName, cash) that the submit
 * handler later reads. Each photo slot keeps its picture as a whitespace-free Base64 string in its
 * ImageView tag. Submitting validates the amount against cash, then runs either the insert or the
 * update task.
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.person.entity.OrderDetails;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.tourism.Refund;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.NetUtil;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Three photo slots chain their visibility: filling slot 1 reveals slot 2, and filling slot 2
 * reveals slot 3. The state of the form lives partly in fields and partly in view state, namely
 * image tags and the visibility of the type check marks, which the submit tasks read back.
 */
public class AfterSalesUpdateActivity extends BaseActivity {

	private static final String TAG = "--AfterSalesUpdateActivity-->>";
	private LinearLayout img_back;
	private TextView title;
	private EditText info;
	private EditText money;
	private Spinner cause;
	private ImageView type1pic, type2pic;
	private RelativeLayout layoutType1, layoutType2;
	private ImageView pic1, pic2, pic3;
	private ImageView pic1del, pic2del, pic3del;
	private Button bt_save;
	/**
	 * Holds the Refund objects behind the spinner's names and is used to map the selected name to
	 * its id at submit. It is built in the same step that first gives the spinner items, so it
	 * exists whenever the spinner has a selection.
	 */
	private RefundAdapter causeAdapter;
	/**
	 * Names shown in the reason spinner; GetRefundAll replaces it with a new list each time it
	 * succeeds.
	 */
	private ArrayList<String> causeList;
	private ArrayAdapter<String> causeNameAdapter;

	// 商品价格
	private float price;
	// 最大金额
	private float cash;
	/**
	 * First entry of the GetOrderDetail response for orderId, set when that call succeeds.
	 */
	OrderDetails order;
	/**
	 * Target slot (1 to 3) for the next chosen photo. It is set by the slot's click before the
	 * permission and picker flow, so onActivityResult knows which ImageView to fill.
	 */
	private int picIndex;
	/**
	 * Together with hasRecord, this chooses the submit path: only iaAdd true with hasRecord false
	 * runs the insert task; every other combination runs the update task.
	 */
	private boolean iaAdd = false;
	private boolean hasRecord = false;
	/**
	 * Set whenever a photo is added or deleted; the update task sends it as picModify "true", or
	 * as an empty string when false.
	 */
	private boolean modifyPic = false;
	/**
	 * Tracks which type row is checked, so tapping the already-checked row does not refetch the
	 * reason list.
	 */
	private boolean currentIsLayoutType1 = true;
	/**
	 * refundId comes from the intent and keys both the record lookup and the update's afterId.
	 * reasonName and reasonId come from the spinner at submit, or reasonName from the stored
	 * record.
	 */
	private String refundId, reasonName, reasonId;

	/** 订单id **/
	private String orderId;

	/**
	 * Starts as the intent value; GetRefundOrderById overwrites it with the stored record's detail
	 * id.
	 */
	private String orderdetailid;

	/**
	 * Sent as orderNumber by both submit tasks.
	 */
	private String orderCode;

	private TextView item2;

	/**
	 * Shared loader singleton; initView initialises it before GetRefundOrderById can call
	 * displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shows default_pic while loading, for an empty uri and on failure, and caches images in
	 * memory and on disk.
	 */
	protected DisplayImageOptions options;

	/** 最大金额text **/
	private TextView maxCashV;

	/**
	 * Amount of the stored request, parsed from the record's money string.
	 */
	private float submitedPrice;

	/** 售后类型 **/
	private String AfterSaleType = "";

	/**
	 * 远程图片的字符串
	 */
	String result = "";

	/**
	 * initView must run before the intent is read, because the type branch below touches
	 * layoutType2 and the check-mark views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_after_sales);
		initView();

		Intent intent = getIntent();
		orderdetailid = intent.getStringExtra("orderdetailid");
		refundId = intent.getStringExtra("refundId");
		AfterSaleType = intent.getStringExtra("AfterSaleType");
		orderId = intent.getStringExtra("OrderID");
		orderCode = intent.getStringExtra("OrderCode");

		// Type "1" enables the second row, which initView disabled, and shows its check mark; type
		// "2" shows the first row's check.
		if (AfterSaleType.equals("1")) {
			layoutType2.setEnabled(true);
			type2pic.setVisibility(View.VISIBLE);
			type1pic.setVisibility(View.GONE);
		} else if (AfterSaleType.equals("2")) {
			type2pic.setVisibility(View.GONE);
			type1pic.setVisibility(View.VISIBLE);
		}
		// GetRefundAll sets the spinner's adapter and GetRefundOrderById also reselects the stored
		// reason in whatever adapter the spinner holds, so the selection survives whichever of the
		// two finishes last.
		new GetRefundAll().execute();
		new GetRefundOrderById().execute();
		new OrderOrderPostage().execute();
		// cash keeps its initial value until this task returns a value, so a positive amount fails
		// the range check on submit before then.
		new GetRefundMaxMoney().execute();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void initView() {
		// Uses the default configuration; any displayImage call must come after this init.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).build();

		img_back = (LinearLayout) findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AfterSalesUpdateActivity.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("申请售后");


		bt_save = (Button) findViewById(R.id.submit);
		// Checks run in order: non-empty amount, reason lookup, numeric parse, range 0 to cash,
		// known ids, then network. Each failure returns before the button is disabled. For
		// example, with cash 50, "60" and "-1" are rejected, "abc" fails the parse, and "50"
		// passes.
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (money.getText().toString().trim().equals("")) {
					SingleToast.makeText(AfterSalesUpdateActivity.this, "请输入退款金额", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (cause.getSelectedItem() != null) {
					reasonName = cause.getSelectedItem().toString();

					// Scans every entry without breaking out, so if names repeat, the last
					// matching entry's id wins.
					for (int i = 0; i < causeAdapter.getCount(); i++) {
						if (causeAdapter.getItem(i).getName()
								.equals(reasonName)) {
							reasonId = causeAdapter.getItem(i).getId();
						}
					}
				}

				if (!money.getText().toString().trim().equals("")) {
					float price;
					try {
						price = Float.parseFloat(money.getText().toString()
								.trim());
					} catch (NumberFormatException e) {
						SingleToast.makeText(AfterSalesUpdateActivity.this,
								"请输入的正确的金额", Toast.LENGTH_SHORT).show();
						money.requestFocus();
						return;
					}
					if (price > cash || price < 0) {
						SingleToast.makeText(AfterSalesUpdateActivity.this,
								"请输入的正确的金额", Toast.LENGTH_SHORT).show();
						money.requestFocus();
						return;
					}

				}

				// Both ids can still be null if the intent lacked them and the record fetch has
				// not replaced them; submitting then does nothing.
				if (orderId == null || orderdetailid == null) {
					return;
				}

				// The network check sits inside each branch, so a failure returns while the button
				// is still clickable.
				if (iaAdd && !hasRecord) {
					// 提交
					if (!netStateCheck()) {
						return;
					}
					new SumbitRefundTask().execute();
				} else {
					// 更新
					if (!netStateCheck()) {
						return;
					}
					new UpdateRefundTask().execute();
				}
				// 防止多次提交
				bt_save.setClickable(false);

			}
		});

		// The spinner starts with an empty list; GetRefundAll later sets a fresh adapter rather
		// than filling this one.
		cause = (Spinner) findViewById(R.id.cause);

		causeList = new ArrayList<>();

		causeNameAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, causeList);
		causeNameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cause.setAdapter(causeNameAdapter);
		TextView item1 = (TextView) findViewById(R.id.item1);

		item2 = (TextView) findViewById(R.id.item2);

		type1pic = (ImageView) findViewById(R.id.type1pic);
		type2pic = (ImageView) findViewById(R.id.type2pic);

		layoutType1 = (RelativeLayout) findViewById(R.id.type1);
		// Choosing the first row maps to type "2". Reasons are refetched only on an actual change
		// of row and only when both ids are known.
		layoutType1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type1pic.setVisibility(View.VISIBLE);
				type2pic.setVisibility(View.GONE);
				if (!currentIsLayoutType1) {
					AfterSaleType = "2";
					if (orderId != null && orderdetailid != null) {
						new GetRefundAll().execute();
					}
					currentIsLayoutType1 = true;
				}

			}
		});
		layoutType2 = (RelativeLayout) findViewById(R.id.type2);
		// Choosing the second row maps to type "1"; unlike the first row, it refetches without
		// checking the ids.
		layoutType2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type2pic.setVisibility(View.VISIBLE);
				type1pic.setVisibility(View.GONE);
				if (currentIsLayoutType1) {
					AfterSaleType = "1";
					new GetRefundAll().execute();
					currentIsLayoutType1 = false;
				}

			}
		});

		// Stays disabled unless onCreate sees type "1" or the stored record reports goods sent as
		// "true".
		layoutType2.setEnabled(false);

		maxCashV = (TextView) findViewById(R.id.maxCash);

		pic1 = (ImageView) findViewById(R.id.pic1);
		// Each slot records its index before the permission check, because the photo result
		// arrives later in a separate callback.
		pic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picIndex = 1;
				requestPermissions();
			}
		});

		pic2 = (ImageView) findViewById(R.id.pic2);
		pic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picIndex = 2;
				requestPermissions();
			}
		});

		pic3 = (ImageView) findViewById(R.id.pic3);
		pic3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picIndex = 3;
				requestPermissions();
			}
		});

		pic1del = (ImageView) findViewById(R.id.pic1del);
		pic2del = (ImageView) findViewById(R.id.pic2del);
		pic3del = (ImageView) findViewById(R.id.pic3del);

		// Clearing the tag makes the submit tasks send an empty string for this slot. The next
		// slot's visibility is left as it is.
		pic1del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pic1.setTag(null);
				pic1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_grzx_add));
				pic1del.setVisibility(View.GONE);
				modifyPic = true;
			}
		});

		pic2del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic2.setTag(null);
				pic2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_grzx_add));
				pic2del.setVisibility(View.GONE);
				modifyPic = true;
			}
		});

		pic3del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pic3.setTag(null);
				pic3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_grzx_add));
				pic3del.setVisibility(View.GONE);
				modifyPic = true;
			}
		});

		money = (EditText) findViewById(R.id.money);
		info = (EditText) findViewById(R.id.info);

	}

	/**
	 * 网络状态检查
	 */
	private boolean netStateCheck() {
		// A NetUtil state of 0 is treated as offline: a toast is shown and false returned.
		if (NetUtil.getNetworkState(this) == 0) {
			SingleToast.makeText(this, "网络未连接~~", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 动态获取拍照权限
	 */
	private void requestPermissions() {
		// Requests only the permissions still missing, under request code 1, and the answer
		// arrives in onRequestPermissionsResult. When nothing is missing, the photo dialog opens
		// at once.
		List<String> list = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			list.add(Manifest.permission.CAMERA);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!list.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					list.toArray(new String[list.size()]), 1);
		} else {
			initTakePhotoDialod();
		}
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Every requested permission must be granted; one denial shows a toast and returns before
		// the super call. An empty result array, as on a cancelled request, only reaches super.
		if (requestCode == 1 && grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					SingleToast.makeText(this, "拒绝权限将不能拍照！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			initTakePhotoDialod();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 弹出dialod提示框
	 */
	private void initTakePhotoDialod() {
		// Listeners are attached right after show, before the user can tap a menu entry.
		TakePhotoDialog dialog = new TakePhotoDialog(this);
		dialog.setMenu1View("拍照");
		dialog.setMenu2View("从相册中选择");
		dialog.setMenu3View("取消");

		dialog.show();

		/** 拍照 */
		dialog.setOnMenu1ClickListener(new TakePhotoDialog.OnMenu1ClickListener() {

			@Override
			public void onMenu1Click(View v) {
				// onActivityResult treats request code 2 as a camera capture and reads the picture
				// from EvaluateActivity's fixed screenshot folder and temp file name.
				TakePhotoTool.takePhoto(AfterSalesUpdateActivity.this);
			}
		});

		/** 从相册中选择 */
		dialog.setOnMenu2ClickListener(new TakePhotoDialog.OnMenu2ClickListener() {

			@Override
			public void onMenu2Click(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The gallery result comes back under request code 1; this is a different callback
				// from the permission request that also uses 1.
				startActivityForResult(intent, 1);
			}
		});

		/** 取消对话框 */
		dialog.setOnMenu3ClickListener(new TakePhotoDialog.OnMenu3ClickListener() {

			@Override
			public void onMenu3Click(View v) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored. Code 1 is a gallery pick resolved through its URI; code 2
		// is the camera's temp file.
		if (resultCode == RESULT_OK) {

			if (requestCode == 1) {
				if (data != null) {
					Uri uri = data.getData();
					String path;
					// A URI with an authority is resolved to a file path through the MediaStore
					// DATA column. One without an authority is used as a plain path. A missing
					// cursor, row or column shows "image not found" and fills nothing.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[]{MediaStore.Images.Media.DATA},
								null, null, null);
						if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null) cursor.close();
							SingleToast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					} else {
						path = uri.getPath();
					}


					// The compressed bitmap is only for display; the tag holds the Base64 of the
					// full original file read from path.
					Bitmap bitmap = FileUtil.compressBitmap(path, this);
					// A filled slot reveals the next slot and its own delete icon. A null tag,
					// when reading failed, hides them again. Slot 3 has no next slot to reveal.
					if (picIndex == 1) {
						modifyPic = true;
						pic1.setTag(fileToString(path));
						pic1.setImageBitmap(bitmap);
						if (pic1.getTag() != null) {
							pic2.setVisibility(View.VISIBLE);
							pic1del.setVisibility(View.VISIBLE);
						} else {
							pic2.setVisibility(View.GONE);
							pic1del.setVisibility(View.GONE);
						}

					} else if (picIndex == 2) {
						modifyPic = true;
						pic2.setTag(fileToString(path));
						pic2.setImageBitmap(bitmap);
						if (pic2.getTag() != null) {
							pic3.setVisibility(View.VISIBLE);
							pic2del.setVisibility(View.VISIBLE);
						} else {
							pic3.setVisibility(View.GONE);
							pic2del.setVisibility(View.GONE);
						}
					} else if (picIndex == 3) {

						modifyPic = true;
						pic3.setTag(fileToString(path));
						pic3.setImageBitmap(bitmap);
						if (pic3.getTag() != null) {
							pic3.setVisibility(View.VISIBLE);
							pic3del.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (requestCode == 2) {

				// Camera captures always land at this one path, so each capture is read from the
				// same file.
				String path = new File(EvaluateActivity.FILE_PIC_SCREENSHOT,
						EvaluateActivity.localTempImageFileName).getAbsolutePath();

				Bitmap bitmap = FileUtil.compressBitmap(path,
						this);

				if (picIndex == 1) {
					modifyPic = true;
					pic1.setTag(fileToString(path));
					pic1.setImageBitmap(bitmap);
					if (pic1.getTag() != null) {
						pic2.setVisibility(View.VISIBLE);
						pic1del.setVisibility(View.VISIBLE);
					} else {
						pic2.setVisibility(View.GONE);
						pic1del.setVisibility(View.GONE);
					}
				} else if (picIndex == 2) {
					modifyPic = true;
					pic2.setTag(fileToString(path));
					pic2.setImageBitmap(bitmap);
					if (pic2.getTag() != null) {
						pic3.setVisibility(View.VISIBLE);
						pic2del.setVisibility(View.VISIBLE);
					} else {
						pic3.setVisibility(View.GONE);
						pic2del.setVisibility(View.GONE);
					}
				} else if (picIndex == 3) {
					modifyPic = true;
					pic3.setTag(fileToString(path));
					pic3.setImageBitmap(bitmap);
					if (pic3.getTag() != null) {
						pic3.setVisibility(View.VISIBLE);
						pic3del.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Reads the whole file into memory and returns it as one unbroken Base64 string. Returns null
	 * if reading fails.
	 */
	private String fileToString(String path) {
		String s = "";
		// Copies the file in 1024-byte chunks until read returns -1.
		try (FileInputStream fis = new FileInputStream(path)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) >= 0) {
				bos.write(buffer, 0, len);
			}
			s = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The \s* alternative also matches empty runs, so replaceAll strips every whitespace
		// character. Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline; for
		// example, 100 bytes encode to 136 characters plus 2 newlines, which are stripped to 136.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(s);
		String after = m.replaceAll("");

		return after;
	}

	/**
	 * 获取远程图片，转化为String
	 */
	private void getRemoteImageToString(final String path, final ImageView view) {
		// Downloads a stored photo on a new thread and puts its Base64 into the view's tag, so an
		// untouched existing photo is sent again on submit. A non-200 response or an exception
		// leaves the tag as it was, and a submit made before the download ends sends whatever tag
		// the slot held.
		new Thread() {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");

			public void run() {
				HttpURLConnection con = null;
				InputStream is = null;
				try {
					con = (HttpURLConnection) new URL(path)
							.openConnection();
					if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return;
					}
					is = con.getInputStream(); // 获得图片的数据流
					BufferedInputStream bis = new BufferedInputStream(is);
					// The initial capacity of 4000 grows as bytes are appended one at a time from
					// the buffered stream.
					ByteArrayBuffer baf = new ByteArrayBuffer(4 * 1000);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					byte[] data = baf.toByteArray();
					String content = new String(Base64.encode(data,
							Base64.DEFAULT));
					Matcher m = p.matcher(content);
					view.setTag(m.replaceAll(""));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}.start();

	}

	/**
	 * In this activity it serves only as the name-to-id lookup at submit; the spinner itself shows
	 * causeNameAdapter.
	 */
	public class RefundAdapter extends ArrayAdapter<Refund> {

		private Context context;
		private List<Refund> list;

		public RefundAdapter(Context context, List<Refund> objects) {
			// Resource 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
			this.context = context;
			this.list = objects;
		}

		public RefundAdapter(Context context, int textViewResourceId,
                             List<Refund> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.list = objects;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Refund getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the list position as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is offered, then writes the Refund name into
			// text1.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, null);
			}

			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			textView.setText(list.get(position).getName());
			return convertView;
		}

	}



	/**
	 * 售后金额
	 */
	private class GetRefundMaxMoney extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Asks the server for the maximum refundable amount of this order item.
			HashMap<String, String> map = new HashMap<>();
			map.put("orderId", orderId);
			map.put("orderDetail", orderdetailid);
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			JsonParseControl obj;
			try {
				obj = new JsonParseControl(WebService.getWebServiceToString(
						"http://mall.example/", "https://api.mall.example:448/MallWebService.asmx",
						map, "GetRefundMaxMoney2018"));

				return obj.getData();
			} catch (Exception e1) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// A null or empty answer leaves cash unchanged and re-enables the button. A "0" answer
			// falls back to the price field.
			if (s == null || s.equals("")) {
				bt_save.setClickable(true);
				return;
			} else if (s.equals("0")) {
				// 为0时取商品价格
				cash = price;
				// 整数时不显示小数
				if (cash == (int) cash)
					maxCashV.setText("最多" + (int) cash
					);
				else
					maxCashV.setText("最多" + cash
					);
			} else {
				// Whole amounts are shown without decimals: "35.0" displays "最多35", while "35.5"
				// displays "最多35.5".
				cash = Float.parseFloat(s);
				if (Float.parseFloat(s) == (int) Float.parseFloat(s))
					maxCashV.setText("最多" + (int) Float.parseFloat(s)
					);
				else
					maxCashV.setText("最多" + Float.parseFloat(s)
					);
			}

		}


	}


	/**
	 * Sends the edited request as an update of refundId through the InsertAftersale method.
	 */
	private class UpdateRefundTask extends  AsyncTask<Void, Void, List<String>> {
		private String temp1, temp2, temp3;
		private String tempInfo, tempMoney;

		/**
		 * Photo strings default to empty, so a slot without a tag is sent as "".
		 */
		public UpdateRefundTask() {
			super();
			temp1 = "";
			temp2 = "";
			temp3 = "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
			// Tags and text are copied on the UI thread before doInBackground runs, so the request
			// uses the form as it stood at submit.
			if (pic1.getTag() != null) {
				temp1 = pic1.getTag().toString();
			}
			if (pic2.getTag() != null) {
				temp2 = pic2.getTag().toString();
			}
			if (pic3.getTag() != null) {
				temp3 = pic3.getTag().toString();
			}
			tempInfo = info.getText().toString();
			tempMoney = money.getText().toString();
		}

		@Override
		protected List<String> doInBackground(Void... obj) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("orderNumber", orderCode);
			map.put("orderDetail", orderdetailid);
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// Derives the type from the visible check mark and writes it back into AfterSaleType.
			if (type1pic.getVisibility() == View.VISIBLE) {
				AfterSaleType = "2";
			} else if (type2pic.getVisibility() == View.VISIBLE) {
				AfterSaleType = "1";
			}
			map.put("type", AfterSaleType);
			map.put("reasonid", reasonId);
			map.put("reason", reasonName);
			map.put("money", tempMoney);
			map.put("info", tempInfo);
			String picModified = "";
			if (modifyPic) {
				picModified = "true";
			}
			map.put("pic1", temp1);
			map.put("pic2", temp2);
			map.put("pic3", temp3);

			map.put("afterId", refundId);
			map.put("picModify", picModified);

			try {
				// The returned list is read by position: index 0 is the success flag and index 2
				// the server message.
				return JsonParseTools.getResult_ECode_EMsg(WebService
						.getWebServiceToString("http://mall.example/",
								"https://api.mall.example:448/MallWebService.asmx", map,
								"InsertAftersale"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			dismissProgress();

			// A null or empty list means the call or its parsing failed; the button is re-enabled
			// so the user can retry.
			if (result == null || result.isEmpty()) {
				SingleToast.makeText(AfterSalesUpdateActivity.this, "提交失败!",
						Toast.LENGTH_SHORT).show();
				bt_save.setClickable(true);
				return;
			}
			// Since && binds tighter than ||, this counts as success when the message is null, or
			// when it is empty and index 0 is "true".
			if (result.get(2) == null || (result.get(2).equals(""))
					&& result.get(0).equals("true")) {
				SingleToast.makeText(AfterSalesUpdateActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();

				// 清空图片数据
				pic1.setTag(null);
				pic2.setTag(null);
				pic3.setTag(null);

				AfterSalesUpdateActivity.this.finish();
			} else {

				// Only the one known amount message is shown verbatim; every other failure shows
				// the generic text.
				if (result.size() > 2
						&& result.get(2).equals("退款金额不能大于商品总额(含运费)")) {

					SingleToast.makeText(AfterSalesUpdateActivity.this,
							"退款金额不能大于商品总额(含运费)", Toast.LENGTH_SHORT).show();
				} else {


					SingleToast.makeText(AfterSalesUpdateActivity.this, "提交失败!",
							Toast.LENGTH_SHORT).show();
				}
				bt_save.setClickable(true);
			}
		}

	}

	/**
	 * Creates a new request through InsertAftersale2018, with afterId and picModify empty, and
	 * reads the result through getErrorCodeList.
	 */
	private class SumbitRefundTask extends	 AsyncTask<Void, Void, List<String>> {
		private String temp1, temp2, temp3;
		private String tempInfo, tempMoney;

		public SumbitRefundTask() {
			super();
			temp1 = "";
			temp2 = "";
			temp3 = "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
			if (pic1.getTag() != null) {
				temp1 = pic1.getTag().toString();
			}
			if (pic2.getTag() != null) {
				temp2 = pic2.getTag().toString();
			}
			if (pic3.getTag() != null) {
				temp3 = pic3.getTag().toString();
			}
			tempInfo = info.getText().toString();
			tempMoney = money.getText().toString();
		}

		@Override
		protected List<String> doInBackground(Void... obj) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("orderNumber", orderCode);
			map.put("orderDetail", orderdetailid);
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// Uses a local type and leaves AfterSaleType untouched, unlike the update task.
			String type = "";
			if (type1pic.getVisibility() == View.VISIBLE) {
				type = "2";
			} else if (type2pic.getVisibility() == View.VISIBLE) {
				type = "1";
			}
			map.put("type", type);
			map.put("reasonid", reasonId);
			map.put("reason", reasonName);
			map.put("money", tempMoney);
			map.put("info", tempInfo);
			map.put("pic1", temp1);
			map.put("pic2", temp2);
			map.put("pic3", temp3);
			map.put("afterId", "");
			map.put("picModify", "");

			try {

				// Exceptions are swallowed and yield null, which onPostExecute reports as a failed
				// submit.
				return new JsonParseControl(
						WebService.getWebServiceToString("http://mall.example/",
								"https://api.mall.example:448/MallWebService.asmx", map,
								"InsertAftersale2018")).getErrorCodeList();
			} catch (Exception e) {
			}



			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			dismissProgress();

			if (result == null || result.isEmpty()) {
				SingleToast.makeText(AfterSalesUpdateActivity.this, "提交失败!",
						Toast.LENGTH_SHORT).show();
				bt_save.setClickable(true);
				return;
			}
			// Same success rule as the update task: a null message succeeds, and an empty message
			// needs index 0 to be "true".
			if (result.get(2) == null || (result.get(2).equals(""))
					&& result.get(0).equals("true")) {
				SingleToast.makeText(AfterSalesUpdateActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();

				// 清空图片数据
				pic1.setTag(null);
				pic2.setTag(null);
				pic3.setTag(null);

				AfterSalesUpdateActivity.this.finish();
			} else {

				if (result.size() > 2
						&& result.get(2).equals("退款金额不能大于商品总额(含运费)")) {

					SingleToast.makeText(AfterSalesUpdateActivity.this,
							"退款金额不能大于商品总额(含运费)", Toast.LENGTH_SHORT).show();
				} else {

					SingleToast.makeText(AfterSalesUpdateActivity.this, "提交失败!",
							Toast.LENGTH_SHORT).show();
				}
				bt_save.setClickable(true);
			}
		}

	}

	/**
	 * Loads the reason list for the current AfterSaleType; it runs on start and on each change of
	 * type row.
	 */
	private class GetRefundAll extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", true);
		}

		@Override
		protected List<Object> doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<>();


			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			// The reason list depends on the type, so switching rows replaces it entirely.
			params.put("RefundType", AfterSaleType);

			JsonParseControl jp;
			try {
				jp = new JsonParseControl(
						WebService.getWebServiceToString("http://mall.example/",
								"https://api.mall.example:448/MallWebService.asmx", params,
								"GetRefundAll2018"));
				return jp.parseArray(Refund.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			dismissProgress();

			// Null covers both a failed call and a failed parse; the old list stays in the
			// spinner.
			if (result == null) {
				SingleToast.makeText(AfterSalesUpdateActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Builds a parallel name list and object list in one pass, so index i of both
				// refers to the same reason.
				causeList = new ArrayList<>();
				Refund refund;
				int size = result.size();
				List<Refund> refundList = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					refund = (Refund) result.get(i);
					causeList.add(refund.getName());
					refundList.add(refund);
				}

				causeNameAdapter = new ArrayAdapter<>(
						AfterSalesUpdateActivity.this,
						android.R.layout.simple_spinner_item, causeList);

				causeNameAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				causeNameAdapter.notifyDataSetChanged();
				// A new adapter resets the selection to position 0 unless reasonName matches a
				// name below.
				cause.setAdapter(causeNameAdapter);
				causeAdapter = new RefundAdapter(AfterSalesUpdateActivity.this,
						refundList);

				// Every match calls setSelection, so the last duplicate name wins; a null
				// reasonName matches nothing.
				for (int i = 0; i < causeList.size(); i++) {
					if (causeList.get(i).equals(reasonName)) {
						cause.setSelection(i);
					}
				}
			}

		}
	}

	private class OrderOrderPostage extends	 AsyncTask<Void, Void, List<OrderDetails>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<OrderDetails> doInBackground(Void... obj) {
			HashMap<String, String> map = new HashMap<>();

			// Fetches the details of the whole order identified by orderId.
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			map.put("orderid", orderId);
			List<OrderDetails> orderList;
			try {
				orderList = JsonParseTools.getDataLists(
						WebService.getWebServiceToString("http://mall.example/",
								"https://api.mall.example:448/MallWebService.asmx", map, "GetOrderDetail"),
						OrderDetails.class);
			} catch (Exception e) {
				return null;
			}

			return orderList;

		}

		@Override
		protected void onPostExecute(List<OrderDetails> result) {
			super.onPostExecute(result);
			// Keeps only the first returned entry.
			if (result != null) {
				order = result.get(0);
			}
		}
	}

	private class GetRefundOrderById extends  AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Loads the stored request by refundId to prefill the form.
		 */
		@Override
		protected List<Object> doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			params.put("refundId", refundId);

			List<Object> list = null;
			try {
				list = JsonParseTools.getObjectLists(
						WebService.getWebServiceToString("http://mall.example/",
								"https://api.mall.example:448/MallWebService.asmx", params,
								"GetRefundOrderById"), Refund.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);

			// When offline, netStateCheck shows its own toast and the return skips the second one,
			// so the user sees exactly one message.
			if (result == null) {
				if (!netStateCheck()) {
					return;
				}
				SingleToast.makeText(AfterSalesUpdateActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			} else {

				// Only the first returned record is used. Its order ids replace the intent values
				// that submit checks and sends.
				Refund refund = (Refund) result.get(0);
				submitedPrice = Float.parseFloat(refund.getMoney());
				orderId = refund.getOrderId();
				orderdetailid = refund.getOrderDetail();

				// 整数时不显示小数
				if (Float.parseFloat(refund.getMoney()) == (int) Float
						.parseFloat(refund.getMoney())) {
					money.setText(""
							+ (int) Float.parseFloat(refund.getMoney()));
				} else {
					money.setText("" + Float.parseFloat(refund.getMoney()));
				}
				info.setText(refund.getInfo());
				reasonName = refund.getReason();

				// Only the exact string "true" enables the second type row; null or any other
				// value disables it.
				if (refund.getIsGoodsSend() != null
						&& refund.getIsGoodsSend().equals("true")) {

					layoutType2.setEnabled(true);
				} else {

					layoutType2.setEnabled(false);
				}
				Pattern.compile("\\s*|\t|\r|\n");
				if (refund.getPic1() != null && !refund.getPic1().equals("")) {

					// pic1 holds comma-separated relative paths, and at most the first three are
					// used. "a.jpg,b.jpg" fills slots 1 and 2 and reveals slot 3 with its add
					// icon, while "," splits to an empty array and leaves all three as add icons.
					String[] allPic = refund.getPic1().split(",");
					// 防止数组下标越界
					if (allPic.length >= 1) {

						// Each path is both displayed through the image loader and downloaded
						// again as Base64 into the slot's tag for resubmission.
						imageLoader.displayImage(
								"https://img.mall.example" + allPic[0], pic1,
								options);
						getRemoteImageToString(
								"https://img.mall.example" + allPic[0], pic1);

						pic2.setVisibility(View.VISIBLE);
						pic1del.setVisibility(View.VISIBLE);
					} else
						pic1.setImageResource(R.drawable.icon_grzx_add);
					if (allPic.length >= 2) {
						imageLoader.displayImage(
								"https://img.mall.example" + allPic[1], pic2,
								options);
						getRemoteImageToString(
								"https://img.mall.example" + allPic[1], pic2);
						pic3.setVisibility(View.VISIBLE);
						pic2del.setVisibility(View.VISIBLE);
					} else
						pic2.setImageResource(R.drawable.icon_grzx_add);
					if (allPic.length >= 3) {
						imageLoader.displayImage(
								"https://img.mall.example" + allPic[2], pic3,
								options);
						getRemoteImageToString(
								"https://img.mall.example" + allPic[2], pic3);
						pic3del.setVisibility(View.VISIBLE);
					} else
						pic3.setImageResource(R.drawable.icon_grzx_add);

				} else {
					pic1.setImageResource(R.drawable.icon_grzx_add);
					pic2.setImageResource(R.drawable.icon_grzx_add);
					pic3.setImageResource(R.drawable.icon_grzx_add);
				}

				// Reselects the stored reason in whatever adapter the spinner has now, so this
				// also works when the reason list loaded first.
				SpinnerAdapter adapter = cause.getAdapter();

				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).toString()
							.equals(refund.getReason())) {
						cause.setSelection(i);
					}
				}
			}

		}	}



}
