/*
 * Lets the user rate each good of one order as 0, 1 or 2, write a message and attach up to five
 * images, then posts everything as one JSON string to a web service. OrderGoodTask loads the
 * order's goods and hands them to the list adapter, whose row binder keeps one MallGoodComment per
 * position in gcList and writes ratings and text into it. Tapping an image slot records the row
 * and slot in itemPosition and index. The camera or gallery result then passes through
 * CropImageActivity, and the cropped file is Base64-encoded into that slot. The submit button
 * sends makeJson's output through CommentTask only when every message is non-empty.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.MallGoodComment;
import com.mivolix.dafumobilefile.entity.mall.MallOrderComment;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.account.CropImageActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 商城【商品评价】
 */
public class MallCommentActivity extends InitMallHeadActivity implements
		android.view.View.OnClickListener {
	public static final String IMAGE_PATH="";
	/**
	 * Holds the camera photo's file name from the moment the capture intent is built until request
	 * 2 comes back, where the same name rebuilds the file path; being static, it is shared by all
	 * instances of this activity.
	 */
	private static String localTempImageFileName = "DaFuKongJian";
	/**
	 * Both ids come from the launching intent in initView and are copied into oc, which makeJson
	 * reads as id and shopId.
	 */
	private String orderId="-1";
	private String shopId="-1";
	private MallOrderComment oc = new MallOrderComment();
	/**
	 * One entry per list row, indexed by adapter position; ratings, messages and Base64 images are
	 * written here by the row views and callbacks, and makeJson serialises the entries in order.
	 */
	private ArrayList<MallGoodComment> gcList = new ArrayList<MallGoodComment>();
	/**
	 * index is the image slot (0 to 4) and itemPosition the row of the last tapped image view; the
	 * crop result in onActivityResult writes into that slot, so a slot must be tapped before a
	 * picture comes back.
	 */
	private int index = 0;
	private int itemPosition = 0;
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD,IMAGE_PATH);
    /**
     * Folder for camera photos; onClick creates it with mkdirs when it does not yet exist, before
     * handing a file in it to the camera.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,"images/screenshots");  //存放图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_evaluation_goods);
		initHeader("评价商品");
		// initView runs after setContentView because it looks up views from that layout.
		initView();
	}

	private ListView list;
	private DataAdapter adapter;
	private RatingBar goodRtar;
	private ImageView anonymous;
	private Button commentsBut;

	private void initView() {
		// The popup is built before the list, since the image slot handlers in each row show it.
		initpop();
		orderId =getIntent().getStringExtra("orderId");
		shopId =getIntent().getStringExtra("shopId");
		oc.setId(orderId);
		oc.setShopId(shopId);
		list = (ListView) findViewById(R.id.good_list);
		list.scrollTo(0, 0);
		goodRtar = (RatingBar) findViewById(R.id.good_star);
		anonymous = (ImageView) findViewById(R.id.anonymous);
		commentsBut = (Button) findViewById(R.id.comments_but);

		// The adapter is only created once this task delivers the goods, so the list stays empty
		// until the request returns.
		OrderGoodTask orderGoodTask = new OrderGoodTask();
		orderGoodTask.execute(orderId);
		commentsBut.setOnClickListener(this);
	}
	private  PopupWindow pop;
	private TextView firstRedio;
	private TextView secondRedio;
	private TextView cancel;
	/**
	 * Builds the bottom popup with three choices (take photo, pick from album, cancel), 60 px
	 * narrower than the screen; all three choices are routed to this activity's onClick.
	 */
	private void initpop(){
		// 底部弹出框
				View contentView = LayoutInflater.from(this).inflate(
						R.layout.layout_popupwindow, null);
				firstRedio=(TextView) contentView.findViewById(R.id.first_redio);
				secondRedio=(TextView) contentView.findViewById(R.id.second_redio);
				cancel=(TextView) contentView.findViewById(R.id.cancel);
				firstRedio.setText("拍摄照片");
				secondRedio.setText("相册中选取");
				cancel.setText("取消");
				pop = new PopupWindow(contentView,
						DaFuApp.screenWidth - 60, WindowManager.LayoutParams.WRAP_CONTENT);
				pop.setFocusable(true);
				pop.setAnimationStyle(R.style.mypopwindow_anim_style);
				pop.setOutsideTouchable(false);
				// The interceptor returns false only for ACTION_OUTSIDE, so those events go on to
				// the popup's own handling, and it reports every other event as handled.
				pop.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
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
	 * Binds one CartGood per row; because rows are recycled, the rating and message shown are read
	 * back from gcList at the row's position rather than kept from the view's previous state.
	 */
	private void initAdapter(List<Object> list) {
		adapter = new DataAdapter(this, list,
				R.layout.layout_comments_good_item, new DataAdapter.InitViewData() {

					@Override
					public void initViewData(final View _convertView,
							List<Object> _objList, final int _position) {

						ImageView goodImg = (ImageView) _convertView
								.findViewById(R.id.good_img);
						// Thumbnail side is 80 scaled by DaFuApp.screenDensityDpiRadio; for
						// example, a ratio of 2.0 gives a 160 by 160 pixel image.
						android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
								(int) (DaFuApp.screenDensityDpiRadio * 80),
								(int) (DaFuApp.screenDensityDpiRadio * 80));
						goodImg.setLayoutParams(params);
						TextView goodName = (TextView) _convertView.findViewById(R.id.good_name);
						TextView price = (TextView) _convertView.findViewById(R.id.price);

						final CartGood good = (CartGood) _objList.get(_position);
						// Image loading errors are swallowed so that name and price are still
						// filled in.
						try{
						imageLoader.displayImage("http://www.mall.example"
								+ good.getImgUrl(), goodImg, options);
						}catch(Exception e){
						}

						goodName.setText(good.getName());
						price.setText("￥：" + good.getPrice());

						final LinearLayout highPraiseLayout = (LinearLayout) _convertView
								.findViewById(R.id.high_praise_layout);
						final ImageView highPraiseImg = (ImageView) _convertView
								.findViewById(R.id.high_praise_img);
						final TextView highPraiseTxt = (TextView) _convertView
								.findViewById(R.id.high_praise_txt);

						final LinearLayout midPraiseLayout = (LinearLayout) _convertView
								.findViewById(R.id.mid_praise_layout);
						final ImageView midPraiseImg = (ImageView) _convertView
								.findViewById(R.id.mid_praise_img);
						final TextView midPraiseTxt = (TextView) _convertView
								.findViewById(R.id.mid_praise_txt);

						final LinearLayout badPraiseLayout = (LinearLayout) _convertView
								.findViewById(R.id.bad_praise_layout);
						final ImageView badPraiseImg = (ImageView) _convertView
								.findViewById(R.id.bad_praise_img);
						final TextView badPraiseTxt = (TextView) _convertView
								.findViewById(R.id.bad_praise_txt);

						EditText message = (EditText) _convertView
								.findViewById(R.id.message);

						ImageView img1 = (ImageView) _convertView.findViewById(R.id.img1);
						ImageView img2 = (ImageView) _convertView.findViewById(R.id.img2);
						ImageView img3 = (ImageView) _convertView.findViewById(R.id.img3);
						ImageView img4 = (ImageView) _convertView.findViewById(R.id.img4);
						ImageView img5 = (ImageView) _convertView.findViewById(R.id.img5);

						// A comment entry is created the first time a position is bound,
						// defaulting to evaluation "0" and five empty image slots.
						if (gcList.size() <= _position) {
							MallGoodComment gc = new MallGoodComment();
							gc.setGooid(good.getGooid());
							gc.setOrderdetailid(good.getOrderdetailid());
							gc.setEvaluation(0 + "");
							gc.setImgs(new String[5]);
							gcList.add(_position, gc);
						}

						// Restores the stored rating on a recycled row; the evaluation string is
						// parsed as an int, 0, 1 or 2.
						changeColor(highPraiseLayout, midPraiseLayout,
								badPraiseLayout, highPraiseImg, midPraiseImg,
								badPraiseImg, highPraiseTxt, midPraiseTxt,
								badPraiseTxt, Integer.parseInt(gcList.get(_position).getEvaluation()));

						// Each of the five slots records itself as upImg along with its slot
						// number and row, then opens the popup; a tap while the popup is already
						// showing only dismisses it.
						img1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (pop.isShowing()) {
									pop.dismiss();
								} else {
									pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
									upImg = (ImageView) v;
									index = 0;
									itemPosition = _position;
							}
							}
						});
						img2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pop.isShowing()) {
									pop.dismiss();
								} else {
									pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
									upImg = (ImageView) v;
									index = 1;
									itemPosition = _position;
							}
							}
						});
						img3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pop.isShowing()) {
									pop.dismiss();
								} else {
									pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
									upImg = (ImageView) v;
									index = 2;
									itemPosition = _position;
							}
							}
						});
						img4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pop.isShowing()) {
									pop.dismiss();
								} else {
									pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
									upImg = (ImageView) v;
									index = 3;
									itemPosition = _position;
							}
							}
						});
						img5.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pop.isShowing()) {
									pop.dismiss();
								} else {
									pop.showAtLocation(v, Gravity.BOTTOM, 0, 20);
									upImg = (ImageView) v;
									index = 4;
									itemPosition = _position;
							}
							}
						});

						// The three rating layouts store "0", "1" or "2" in this row's entry and
						// repaint at once, so the view and gcList stay in step.
						highPraiseLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								gcList.get(_position).setEvaluation(0 + "");

								changeColor(highPraiseLayout, midPraiseLayout,
										badPraiseLayout, highPraiseImg,
										midPraiseImg, badPraiseImg,
										highPraiseTxt, midPraiseTxt,
										badPraiseTxt, 0);
							}
						});

						midPraiseLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								gcList.get(_position).setEvaluation(1 + "");

								changeColor(highPraiseLayout, midPraiseLayout,
										badPraiseLayout, highPraiseImg,
										midPraiseImg, badPraiseImg,
										highPraiseTxt, midPraiseTxt,
										badPraiseTxt, 1);
							}
						});

						badPraiseLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								gcList.get(_position).setEvaluation(2 + "");

								changeColor(highPraiseLayout, midPraiseLayout,
										badPraiseLayout, highPraiseImg,
										midPraiseImg, badPraiseImg,
										highPraiseTxt, midPraiseTxt,
										badPraiseTxt, 2);
							}
						});

						// The watcher from the row this view last showed is removed before
						// setText; otherwise setText would fire it and copy this row's text into
						// the other row's entry, and watchers would pile up on the view.
						TextWatcher oldWatcher = (TextWatcher) message.getTag(R.id.message);
						if (oldWatcher != null) {
							message.removeTextChangedListener(oldWatcher);
						}
						message.setText(gcList.get(_position).getMessage());
						TextWatcher watcher = new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start,
									int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								gcList.get(_position).setMessage(
										s.toString());
							}
						};
						message.addTextChangedListener(watcher);
						// The watcher is kept as a tag under R.id.message so the next bind of this
						// recycled view can find and remove it.
						message.setTag(R.id.message, watcher);
					}
				});
	}

	/**
	 * Resets all three options to the unselected background, icon and black text, then highlights
	 * only the one matching type; a type outside 0 to 2 leaves all three unselected.
	 */
	private final void changeColor(LinearLayout l1, LinearLayout l2,
			LinearLayout l3, ImageView i1, ImageView i2, ImageView i3,
			TextView t1, TextView t2, TextView t3, int type) {
		l1.setBackgroundResource(R.drawable.praise_no_select);
		l2.setBackgroundResource(R.drawable.praise_no_select);
		l3.setBackgroundResource(R.drawable.praise_no_select);
		i1.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_bg_above);
		i2.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_bg_above);
		i3.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_back);
		t1.setTextColor(Color.BLACK);
		t2.setTextColor(Color.BLACK);
		t3.setTextColor(Color.BLACK);

		switch (type) {
		case 0:
			l1.setBackgroundResource(R.drawable.praise_select);
			i1.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_bg_below);
			t1.setTextColor(Color.RED);
			break;

		case 1:
			l2.setBackgroundResource(R.drawable.praise_select);
			i2.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_bg_below);
			t2.setTextColor(Color.RED);
			break;

		case 2:
			l3.setBackgroundResource(R.drawable.praise_select);
			i3.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_front);
			t3.setTextColor(Color.RED);
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the goods of the order id passed to execute; the list is null when the call or
	 * parsing throws, and onPostExecute reports that as a server error instead of building the
	 * adapter.
	 */
	private class OrderGoodTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// account and identifier from DaFuApp identify the user for the request.
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("orderid", params[0]);
			String josnData;
			try {
				josnData = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.mall.example/MallWebService.asmx",
						map, "GetOrderGoodsByOrderId");
				System.out.println(josnData);
				list = ParseJsonCommon.parseJson(josnData, CartGood.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();

			if (result == null) {
				Toast.makeText(MallCommentActivity.this, "服务器异常\t", Toast.LENGTH_SHORT).show();

			} else {
				initAdapter(result);
				list.setAdapter(adapter);
			}
		}
	}

	/**
	 * Posts the makeJson payload. A parsed reply of "0" means success, which returns RESULT_OK to
	 * the caller and closes the activity; an empty or any other reply shows a failure toast and
	 * keeps the screen open.
	 */
	private class CommentTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			// makeJson runs here on the background thread and reads gcList and the rating bar as
			// they are at that moment.
			map.put("pjson", makeJson());
			try {
				String _jsonData = WebService.getWebServiceToString("http://mall.example/",
						"http://api.mall.example/MallWebService.asmx", map, "Comment");
				System.out.println(_jsonData);
				s = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(MallCommentActivity.this, "发表失败.", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(MallCommentActivity.this, "评价成功",Toast.LENGTH_SHORT)
						.show();
				Intent intent=new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(MallCommentActivity.this, "发表失败!",Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	// 转义用户输入,避免破坏 JSON 结构
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the ones added for quotes and line breaks are not
		// doubled again; for example, a"b becomes a\"b and a line break becomes \n.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Builds the payload by hand, for example
	 * {"id":"12","shopId":"3","rat":"4.5","good":[{"goodId":"7","evaluation":"0","orderdetailid":"9","message":"ok","imgs":["...","...","...","...","..."]}]}.
	 * The rating float is written as text, and a null message or empty image slot is appended as
	 * the word null inside its quotes.
	 */
	private String makeJson() {
		StringBuilder json = new StringBuilder("{");

		json.append("\"id\":").append("\"").append(oc.getId()).append("\",")
				.append("\"shopId\":").append("\"").append(oc.getShopId())
				.append("\",").append("\"rat\":").append("\"")
				.append(goodRtar.getRating()).append("\",").append("\"good\":")
				.append("[");

		StringBuilder goodJson = new StringBuilder();

		for (int i = 0; i < gcList.size(); i++) {
			MallGoodComment gc = gcList.get(i);
			goodJson.append("{\"goodId\":\"").append(gc.getGooid())
					.append("\",\"evaluation\":\"").append(gc.getEvaluation())
					.append("\",\"orderdetailid\":\"")
					.append(gc.getOrderdetailid()).append("\",")
					.append("\"message\":\"").append(escapeJson(gc.getMessage()))
					.append("\",\"imgs\":[\"")
					.append(gc.getImgs()[0])
					.append("\",\"")
					.append(gc.getImgs()[1])
					.append("\",\"")
					.append(gc.getImgs()[2])
					.append("\",\"")
					.append(gc.getImgs()[3])
					.append("\",\"")
					.append(gc.getImgs()[4])
					.append("\"]}");
			// The comma goes only between entries, so an empty gcList yields "good":[].
			if (i != gcList.size() - 1) {
				goodJson.append(",");
			}
		}
		json.append(goodJson).append("]}");

		return json.toString();
	}

	@Override
	public void onClick(View v) {
		// Submission needs a non-empty message for every good; if any message is empty, nothing is
		// sent and no message is shown.
		if (v==commentsBut) {
			boolean  b=true;
			for (int i = 0; i < gcList.size(); i++) {
				MallGoodComment gc = gcList.get(i);
				if (TextUtils.isEmpty(gc.getMessage())) {
					b=false;
				}
			}
			if(b){
			CommentTask commentTask = new CommentTask();
			commentTask.execute();
			}
		} else if(v==firstRedio){
			pop.dismiss();
			// The camera is launched only when external storage is mounted; if no app handles the
			// capture intent, the exception is dropped and nothing happens.
			if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	            // 如果在外部储存器
	            try {
	                //创建图片名称
	                localTempImageFileName="";
	                // The name is the current time in milliseconds plus ".png", which
	                // onActivityResult reuses for request 2.
	                localTempImageFileName=""+String.valueOf(new Date().getTime())+".png";
	                //创建储存图片路径
	                File filePath=FILE_PIC_SCREENSHOT;
	                if(!filePath.exists()){
	                    filePath.mkdirs();
	                }
	                //创建intent
	                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                //创建Uri
	                File f=new File(filePath,localTempImageFileName);
	                Uri u = Uri.fromFile(f);
	                //设置intent
	                intent.putExtra("orientation", 0);
	                // EXTRA_OUTPUT makes the camera write the photo to this file, which is why
	                // request 2 reads the file rather than the returned intent.
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
	                startActivityForResult(intent, 2);
	            } catch (ActivityNotFoundException e) {
	            }
	        }
			//创建弹出框自定义标题
            AlignmentSpan span = new AlignmentSpan.Standard( Layout.Alignment. ALIGN_CENTER);//把标题居中
            //修改标题字体大小
            AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            String dTitle = "请选择图片";//标题
            spannable.append(dTitle);
            spannable.setSpan(span, 0 ,dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//添加居中标题
            spannable.setSpan(span_size, 0, dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置标题字体大小
			
        } else if(v==secondRedio){
			// Request code 1 marks a gallery pick, 2 the camera and 3 the crop step;
			// onActivityResult branches on these codes.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			pop.dismiss();
        } else if(v==cancel){
			pop.dismiss();
        }

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a gallery result, a URI with an authority is resolved to a file path through the
		// DATA column, while one without an authority has its path used directly. Either path is
		// sent to CropImageActivity under request 3.
		if (requestCode == 1 && resultCode == RESULT_OK) {
        	if (data != null) {
        		Uri uri = data.getData();
        		if ( !TextUtils.isEmpty(uri.getAuthority()) ) {
        			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        			// A missing cursor, empty result or absent DATA column ends with a "not found"
        			// toast, closing the cursor if there is one.
        			if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
        				if (cursor != null) cursor.close();
        				Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
            			return;
        			}
        			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        			cursor.close();
        			System.out.println("path="+path);
        			Intent intent = new Intent(this,CropImageActivity.class);
                	intent.putExtra("path", path);
                	intent.putExtra("width", 100);
                	intent.putExtra("hight", 100);
                	startActivityForResult(intent, 3);
				}
				else
				{
					Log.i("tag", "path="+uri.getPath());
					Intent intent = new Intent(this,CropImageActivity.class);
                	intent.putExtra("path", uri.getPath());
                	intent.putExtra("width", 100);
                	intent.putExtra("hight", 100);
                	startActivityForResult(intent, 3);
				}
            }
        }
		else if(requestCode == 2 && resultCode == RESULT_OK){
        	 // The photo path is rebuilt from the folder and the saved file name, since the photo
        	 // was written to that file.
        	 File f=new File(FILE_PIC_SCREENSHOT,localTempImageFileName);
        	Intent intent = new Intent(this,CropImageActivity.class);
          	intent.putExtra("path", f.getAbsolutePath());
        	intent.putExtra("width", 5);
          	intent.putExtra("hight", 5);
          	startActivityForResult(intent, 3);
        } else if(requestCode == 3&&resultCode == RESULT_OK) {
            // For the crop result, the returned path is decoded for display in the tapped image
            // view, and Base64 text of the same file is stored in gcList at itemPosition, slot
            // index.
            if(data != null){
	          String path= data.getStringExtra("path");
	          BitmapFactory.Options options = new BitmapFactory.Options();
              // A sample size below 1 is treated as 1, so the bitmap is decoded at full size.
              options.inSampleSize=0;
	          Bitmap b = BitmapFactory.decodeFile(path, options);
	          upImg.setImageBitmap(b);
            gcList.get(itemPosition).getImgs()[index]=fileToString(path);
	        }
        }
	}
     /**
      * The image view the crop result is shown in, set by the slot tap handlers.
      */
     private ImageView upImg;
    /**
     * Reads the whole file into memory, Base64-encodes it and removes all whitespace, returning
     * one line of text; if reading fails, it returns an empty string.
     */
    private String fileToString(String filePath){
	    System.out.println("--------->"+filePath);
	    String uploadBuffer = "";
	   	    try (FileInputStream inputStream = new FileInputStream(filePath)) {
	   		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	   		byte[] buffer = new byte[1024]; 
	   		int count = 0;  
	   		// read returns -1 only at end of file, so the loop copies every chunk of up to 1024
	   		// bytes.
	   		while((count = inputStream.read(buffer)) >= 0){  
	   			baos.write(buffer, 0, count);  
	   	        }  
	   	        uploadBuffer = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));  
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Base64.DEFAULT breaks output into lines, so whitespace runs are stripped; for example,
	    // two 76-character lines become one 152-character string.
	    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
	    String dest = p.matcher(uploadBuffer).replaceAll("");
	   	return dest;
    }
}
