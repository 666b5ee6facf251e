/*
 * Lets the user rate every commentable good in one order, rate the shop with one to five stars,
 * and attach up to five photos per good, then submits it all as one hand-built JSON string.
 * onCreate reads the orderId and shopId extras and starts OrderGoodTask. That task fills gcList
 * and the adapter's CartGood list in the same order, so a row position indexes both. Row widgets
 * write the rating, text and pictures into gcList. A picture tap records itemIndex and picIndex,
 * passes through the permission check to a photo dialog, and onActivityResult stores the image in
 * that slot. Submit validates, then CommentTask posts makeJson().
 */
package com.mivolix.dafumobilefile.person.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.mall.entity.CartGood;
import com.mivolix.dafumobilefile.mall.entity.MallGoodComment;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog.OnMenu1ClickListener;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog.OnMenu2ClickListener;
import com.mivolix.dafumobilefile.person.utils.TakePhotoDialog.OnMenu3ClickListener;
import com.mivolix.dafumobilefile.person.utils.TakePhotoTool;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.EvaluateActivity;
import com.mivolix.dafumobilefile.utils.FileUtil;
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen state lives in these fields and in the MallGoodComment entries of gcList, which the
 * adapter rows and onActivityResult both change in place.
 */
public class PersonalCommentActivity extends BaseActivity {

	private LinearLayout back;
	private TextView title;
	private TextView submit;
	private ListView goodsList;
	private GoodsListAdapter adapter;
	/**
	 * Holds one entry per commentable good, at the same index as the adapter's CartGood list.
	 * OrderGoodTask replaces it with a new list after loading, and makeJson reads it when
	 * submitting.
	 */
	private ArrayList<MallGoodComment> gcList = new ArrayList<MallGoodComment>();
	private String orderId;
	private String shopId;
	/**
	 * Stays null until a star is tapped, then holds a string from "1.0" to "5.0". Submit refuses
	 * while it is null, and makeJson sends it as "rat".
	 */
	private String shopGrade;
	/**
	 * Row position of the last tapped picture. onActivityResult reads it, together with picIndex,
	 * to decide which good receives the returned image.
	 */
	private int itemIndex;
	/**
	 * Slot number from 0 to 4 for the last tapped picture (pic1 to pic5). It indexes both the imgs
	 * array and the setPic1 to setPic5 choice.
	 */
	private int picIndex;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private RatingBar shopStar;
	/**
	 * Reset on every submit tap and set when a message fails the length rule.
	 */
	private boolean remarkIsTooLong = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_comment);

		initView();

		orderId = getIntent().getStringExtra("orderId");
		shopId = getIntent().getStringExtra("shopId");
		// If either extra is missing, no goods are loaded and no adapter is attached, so the list
		// stays empty.
		if (null == orderId) {
			return;
		}
		if (null == shopId) {
			return;
		}


		// orderId arrives in doInBackground as id[0].
		new OrderGoodTask().execute(orderId);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("评价");

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the back button reports RESULT_OK with no data, the same result code
				// a successful submit uses.
				setResult(RESULT_OK, null);
				finish();
			}
		});

		submit = (TextView) findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each good's message must be 5 to 100 characters (String.length, so UTF-16
				// units). The first failing good shows the toast and ends the tap. For example, a
				// 4-character remark blocks the submit.
				remarkIsTooLong = false;
				for (MallGoodComment good : gcList) {
					if (good.getMessage().length() < 5
							|| good.getMessage().length() > 100) {
						SingleToast.makeText(PersonalCommentActivity.this,
								"评论内容为5～100个字", Toast.LENGTH_SHORT).show();
						remarkIsTooLong = true;
						return;
					}
				}
				// The shop rating is required in addition to the per-good text.
				if (null == shopGrade) {
					SingleToast.makeText(PersonalCommentActivity.this, "请给店铺评分",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only after every message passed, so the upload starts only with valid
				// text and a shop grade.
				if (!remarkIsTooLong) {
					new CommentTask().execute();
				}
			}
		});

		goodsList = (ListView) findViewById(R.id.good_list);
		// The footer is inflated without a parent and attached to the list as a footer row.
		View footer = LayoutInflater.from(this).inflate(
				R.layout.goods_comment_footer, null);
		goodsList.addFooterView(footer);

		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);

		// Each star listener paints stars 1 to n with the selected drawable and the rest with the
		// normal one, then stores n as a decimal string. For example, tapping star3 fills stars 1
		// to 3 and sets shopGrade to "3.0".
		star1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				star1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				star3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				star4.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				star5.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				shopGrade = "1.0";
			}
		});

		star2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				star1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				star4.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				star5.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				shopGrade = "2.0";
			}
		});

		star3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				star1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star4.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				star5.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				shopGrade = "3.0";
			}
		});

		star4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				star1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star4.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star5.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_nor));
				shopGrade = "4.0";
			}
		});

		star5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				star1.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star2.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star3.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star4.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				star5.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_star_pre));
				shopGrade = "5.0";
			}
		});

	}

	/**
	 * Collects whichever of camera, read-storage and write-storage is not yet granted. If any is
	 * missing, it requests them with code 1 and the dialog opens later from
	 * onRequestPermissionsResult. Otherwise it opens the photo dialog at once.
	 */
	private void requestPermissions() {
		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.CAMERA);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionList
					.toArray(new String[permissionList.size()]), 1);
		} else {
			initTakePhotoDialod();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Every requested permission must be granted: one denial shows a toast and returns
			// before the super call. An empty result array (for example, a cancelled request)
			// shows nothing.
			if (grantResults.length > 0) {
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						SingleToast.makeText(this, "拒绝权限将不能拍照！",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				initTakePhotoDialod();
			}
			break;
		default:
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Builds the three-item photo menu: camera, gallery and cancel. The gallery choice starts
	 * ACTION_PICK with request code 1, which onActivityResult handles as a gallery result. The
	 * cancel listener does nothing.
	 */
	private void initTakePhotoDialod() {
		TakePhotoDialog dialog = new TakePhotoDialog(PersonalCommentActivity.this);
		dialog.setMenu1View("拍照");
		dialog.setMenu2View("从相册中选择");
		dialog.setMenu3View("取消");
		dialog.show();
		dialog.setOnMenu1ClickListener(new OnMenu1ClickListener() {

			@Override
			public void onMenu1Click(View v) {
				// The camera path is delegated to TakePhotoTool. onActivityResult reads the photo
				// for request code 2 from a fixed temporary file.
				TakePhotoTool.takePhoto(PersonalCommentActivity.this);
			}
		});
		dialog.setOnMenu2ClickListener(new OnMenu2ClickListener() {

			@Override
			public void onMenu2Click(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
		dialog.setOnMenu3ClickListener(new OnMenu3ClickListener() {
			@Override
			public void onMenu3Click(View v) {
			}
		});
	}

	/**
	 * Shows one row per commentable good. The list holds CartGood objects, and a row position also
	 * indexes the outer gcList, which the row's widgets read and write.
	 */
	public class GoodsListAdapter extends ArrayAdapter<Object> {
		private Context context;
		private List<Object> list;

		public GoodsListAdapter(Context context, int resource,
				int textViewResourceId, List<Object> list) {
			super(context, resource, textViewResourceId, list);

			this.context = context;
			this.list = list;
		}

		/**
		 * Passes 0 for both resource ids. That is workable because getView is overridden and
		 * inflates its own layout.
		 */
		public GoodsListAdapter(Context context, List<Object> list) {
			this(context, 0, 0, list);

			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int idx) {
			return list.get(idx);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView. The TextWatcher and
			// click listeners attached below therefore stay tied to this one position and never
			// write into another good's entry.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_comment_goods_list, null);
			final LinearLayout ll_good = (LinearLayout) convertView.findViewById(R.id.ll_good);
			final ImageView iv_mark_good = (ImageView) convertView.findViewById(R.id.iv_mark_good);
			final TextView tv_mark_good = (TextView) convertView.findViewById(R.id.tv_mark_good);
			final LinearLayout ll_middle = (LinearLayout) convertView.findViewById(R.id.ll_middle);
			final ImageView iv_mark_middle = (ImageView) convertView.findViewById(R.id.iv_mark_middle);
			final TextView tv_mark_middle = (TextView) convertView.findViewById(R.id.tv_mark_middle);
			final LinearLayout ll_bad = (LinearLayout) convertView.findViewById(R.id.ll_bad);
			final ImageView iv_mark_bad = (ImageView) convertView.findViewById(R.id.iv_mark_bad);
			final TextView tv_mark_bad = (TextView) convertView.findViewById(R.id.tv_mark_bad);
			// Evaluation "0", "1" and "2" highlight good, middle and bad respectively. Any other
			// value leaves the layout's default styling.
			if(gcList.get(position).getEvaluation().equals("0")){
				ll_good.setBackgroundResource(R.drawable.orangy_round_textview);
				iv_mark_good.setImageResource(R.drawable.icon_positive_pre);
				tv_mark_good.setTextColor(Color.parseColor("#eb4f38"));
				ll_middle.setBackgroundResource(R.drawable.gray_round_textview);
				iv_mark_middle.setImageResource(R.drawable.icon_middle_nor);
				tv_mark_middle.setTextColor(Color.parseColor("#666666"));
				ll_bad.setBackgroundResource(R.drawable.gray_round_textview);
				iv_mark_bad.setImageResource(R.drawable.icon_bad_nor);
				tv_mark_bad.setTextColor(Color.parseColor("#666666"));
			}else if(gcList.get(position).getEvaluation().equals("1")){
				ll_good.setBackgroundResource(R.drawable.gray_round_textview);
				iv_mark_good.setImageResource(R.drawable.icon_positive_nor);
				tv_mark_good.setTextColor(Color.parseColor("#666666"));
				ll_middle.setBackgroundResource(R.drawable.orangy_round_textview);
				iv_mark_middle.setImageResource(R.drawable.icon_middle_pre);
				tv_mark_middle.setTextColor(Color.parseColor("#eb4f38"));
				ll_bad.setBackgroundResource(R.drawable.gray_round_textview);
				iv_mark_bad.setImageResource(R.drawable.icon_bad_nor);
				tv_mark_bad.setTextColor(Color.parseColor("#666666"));
			}else if(gcList.get(position).getEvaluation().equals("2")){
				ll_good.setBackgroundResource(R.drawable.gray_round_textview);
				iv_mark_good.setImageResource(R.drawable.icon_positive_nor);
				tv_mark_good.setTextColor(Color.parseColor("#666666"));
				ll_middle.setBackgroundResource(R.drawable.gray_round_textview);
				iv_mark_middle.setImageResource(R.drawable.icon_middle_nor);
				tv_mark_middle.setTextColor(Color.parseColor("#666666"));
				ll_bad.setBackgroundResource(R.drawable.orangy_round_textview);
				iv_mark_bad.setImageResource(R.drawable.icon_bad_pre);
				tv_mark_bad.setTextColor(Color.parseColor("#eb4f38"));
			}
			ll_good.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the choice in gcList, marks the entry as commented and asks the list
					// to rebuild. The direct restyling that follows updates the row that was
					// tapped.
					gcList.get(position).setEvaluation("0");
					gcList.get(position).setComment(true);
					adapter.notifyDataSetChanged();
					ll_good.setBackgroundResource(R.drawable.orangy_round_textview);
					iv_mark_good.setImageResource(R.drawable.icon_positive_pre);
					tv_mark_good.setTextColor(Color.parseColor("#eb4f38"));
					ll_middle.setBackgroundResource(R.drawable.gray_round_textview);
					iv_mark_middle.setImageResource(R.drawable.icon_middle_nor);
					tv_mark_middle.setTextColor(Color.parseColor("#666666"));
					ll_bad.setBackgroundResource(R.drawable.gray_round_textview);
					iv_mark_bad.setImageResource(R.drawable.icon_bad_nor);
					tv_mark_bad.setTextColor(Color.parseColor("#666666"));
				}
			});
			ll_middle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setEvaluation("1");
					gcList.get(position).setComment(true);
					adapter.notifyDataSetChanged();
					ll_good.setBackgroundResource(R.drawable.gray_round_textview);
					iv_mark_good.setImageResource(R.drawable.icon_positive_nor);
					tv_mark_good.setTextColor(Color.parseColor("#666666"));
					ll_middle.setBackgroundResource(R.drawable.orangy_round_textview);
					iv_mark_middle.setImageResource(R.drawable.icon_middle_pre);
					tv_mark_middle.setTextColor(Color.parseColor("#eb4f38"));
					ll_bad.setBackgroundResource(R.drawable.gray_round_textview);
					iv_mark_bad.setImageResource(R.drawable.icon_bad_nor);
					tv_mark_bad.setTextColor(Color.parseColor("#666666"));
				}
			});
			ll_bad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setEvaluation("2");
					gcList.get(position).setComment(true);
					adapter.notifyDataSetChanged();
					ll_good.setBackgroundResource(R.drawable.gray_round_textview);
					iv_mark_good.setImageResource(R.drawable.icon_positive_nor);
					tv_mark_good.setTextColor(Color.parseColor("#666666"));
					ll_middle.setBackgroundResource(R.drawable.gray_round_textview);
					iv_mark_middle.setImageResource(R.drawable.icon_middle_nor);
					tv_mark_middle.setTextColor(Color.parseColor("#666666"));
					ll_bad.setBackgroundResource(R.drawable.orangy_round_textview);
					iv_mark_bad.setImageResource(R.drawable.icon_bad_pre);
					tv_mark_bad.setTextColor(Color.parseColor("#eb4f38"));
				}
			});

			final ImageView pic1 = (ImageView) convertView
					.findViewById(R.id.pic1);
			final ImageView pic2 = (ImageView) convertView
					.findViewById(R.id.pic2);
			final ImageView pic3 = (ImageView) convertView
					.findViewById(R.id.pic3);
			final ImageView pic4 = (ImageView) convertView
					.findViewById(R.id.pic4);
			final ImageView pic5 = (ImageView) convertView
					.findViewById(R.id.pic5);

			// Shared by all five picture slots. It opens the permission and dialog flow, then
			// records the row and slot. The image comes back later through onActivityResult, after
			// these indices have been stored.
			OnClickListener mylistener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestPermissions();
					itemIndex = position;
					switch (v.getId()) {
					case R.id.pic1:
						picIndex = 0;
						break;
					case R.id.pic2:
						picIndex = 1;
						break;
					case R.id.pic3:
						picIndex = 2;
						break;
					case R.id.pic4:
						picIndex = 3;
						break;
					case R.id.pic5:
						picIndex = 4;
						break;
					}
				}
			};
			pic1.setOnClickListener(mylistener);
			pic2.setOnClickListener(mylistener);
			pic3.setOnClickListener(mylistener);
			pic4.setOnClickListener(mylistener);
			pic5.setOnClickListener(mylistener);

			final ImageView pic1del = (ImageView) convertView
					.findViewById(R.id.pic1del);
			final ImageView pic2del = (ImageView) convertView
					.findViewById(R.id.pic2del);
			final ImageView pic3del = (ImageView) convertView
					.findViewById(R.id.pic3del);
			final ImageView pic4del = (ImageView) convertView
					.findViewById(R.id.pic4del);
			final ImageView pic5del = (ImageView) convertView
					.findViewById(R.id.pic5del);

			// Slot n+1 appears only once slot n holds a bitmap, and each delete icon appears only
			// with its bitmap. For example, with pictures 1 and 2 set, pic3 is visible as the next
			// add button, pic4 and pic5 are gone, and only the delete icons for 1 and 2 show.
			if (gcList.get(position).getPic1() != null) {
				pic1.setImageBitmap(gcList.get(position).getPic1());
				pic2.setVisibility(View.VISIBLE);
				pic1del.setVisibility(View.VISIBLE);
			} else {
				pic2.setVisibility(View.GONE);
				pic1del.setVisibility(View.GONE);
			}

			if (gcList.get(position).getPic2() != null) {
				pic2.setImageBitmap(gcList.get(position).getPic2());
				pic3.setVisibility(View.VISIBLE);
				pic2del.setVisibility(View.VISIBLE);
			} else {
				pic3.setVisibility(View.GONE);
				pic2del.setVisibility(View.GONE);
			}

			if (gcList.get(position).getPic3() != null) {
				pic3.setImageBitmap(gcList.get(position).getPic3());
				pic4.setVisibility(View.VISIBLE);
				pic3del.setVisibility(View.VISIBLE);
			} else {
				pic4.setVisibility(View.GONE);
				pic3del.setVisibility(View.GONE);
			}

			if (gcList.get(position).getPic4() != null) {
				pic4.setImageBitmap(gcList.get(position).getPic4());
				pic5.setVisibility(View.VISIBLE);
				pic4del.setVisibility(View.VISIBLE);
			} else {
				pic5.setVisibility(View.GONE);
				pic4del.setVisibility(View.GONE);
			}

			if (gcList.get(position).getPic5() != null) {
				pic5.setImageBitmap(gcList.get(position).getPic5());
				pic5del.setVisibility(View.VISIBLE);
			} else {
				pic5del.setVisibility(View.GONE);
			}

			// Deleting clears the bitmap and sets the matching imgs slot to an empty string. It
			// then resets only this view to the add icon, without rebuilding the list.
			pic1del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setPic1(null);
					gcList.get(position).getImgs()[0] = "";
					pic1.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_grzx_add));
					pic1del.setVisibility(View.GONE);
				}
			});

			pic2del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setPic2(null);
					gcList.get(position).getImgs()[1] = "";
					pic2.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_grzx_add));
					pic2del.setVisibility(View.GONE);
				}
			});

			pic3del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setPic3(null);
					gcList.get(position).getImgs()[2] = "";
					pic3.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_grzx_add));
					pic3del.setVisibility(View.GONE);
				}
			});

			pic4del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setPic4(null);
					gcList.get(position).getImgs()[3] = "";
					pic4.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_grzx_add));
					pic4del.setVisibility(View.GONE);
				}
			});

			pic5del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gcList.get(position).setPic5(null);
					gcList.get(position).getImgs()[4] = "";
					pic5.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_grzx_add));
					pic5del.setVisibility(View.GONE);
				}
			});

			LinearLayout goodsPanel = (LinearLayout) convertView
					.findViewById(R.id.goodsPanel);
			// Tapping the good's panel opens its detail screen, using the CartGood at this
			// position.
			goodsPanel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MallGoodsDetailActivity.class);
					intent.putExtra("goodsId",
							((CartGood) list.get(position)).getGooid());
					startActivity(intent);
				}
			});

			ImageView goodsImage = (ImageView) convertView
					.findViewById(R.id.goodsPic);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView priceView = (TextView) convertView.findViewById(R.id.price);

			EditText remark = (EditText) convertView.findViewById(R.id.remark);
			// Copies every edit into gcList, which is what submit validates and sends. Because the
			// watcher is attached before setText, restoring the stored text also runs
			// afterTextChanged. A null message is shown as empty text and is then stored as an
			// empty string.
			remark.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					gcList.get(position).setMessage(s.toString());
				}
			});
			remark.setText(gcList.get(position).getMessage());

			// The image path from the server is appended to a fixed host. Any exception from the
			// loader is swallowed, so a bad URL only leaves the picture blank.
			CartGood good = (CartGood) list.get(position);
			try {
				imageLoader.displayImage(
						"https://www.dafuimg.com" + good.getImgUrl(),
						goodsImage, options);
			} catch (Exception e) {
			}
			nameView.setText(good.getName());
			priceView.setText("￥ " + good.getPrice());

			return convertView;
		}
	}

	/**
	 * Loads the order's goods from the mall web service and rebuilds both gcList and the adapter
	 * from them.
	 */
	private class OrderGoodTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected List<Object> doInBackground(String... id) {
			// Sends the logged-in account, its identifier and the order id to
			// GetOrderGoodsByOrderId. The JSON reply is parsed into CartGood objects, and any
			// exception yields null.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", DaFuApp.account);
			params.put("identifiers", DaFuApp.identifier);
			params.put("orderid", id[0]);

			try {
				String response = WebService
						.getWebServiceToString("http://Taifook.Mall/",
								"https://apiv2.f598.com:448/MallWebService.asmx",
								params, "GetOrderGoodsByOrderId");
				return ParseJsonCommon.parseJson(response, CartGood.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null result (network or parse failure) only shows a toast. The previous list and
			// adapter stay as they were.
			if (null == result) {
				SingleToast
						.makeText(PersonalCommentActivity.this, "服务器异常", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// Only goods flagged as commentable are kept. Each adds a CartGood to the adapter
				// list and a MallGoodComment to gcList at the same moment, so the indexes match.
				// For example, a result of A (commentable), B (not) and C (commentable) gives both
				// lists [A, C]. Each new entry defaults to evaluation "0" and a five-slot imgs
				// array.
				gcList = new ArrayList<MallGoodComment>();
				List<Object> goodsDaFuList = new ArrayList<Object>();
				for (Object obj : result) {
					CartGood good = (CartGood) obj;
					if(!good.isIscancommen()){
						continue;
					}
					goodsDaFuList.add(good);
					MallGoodComment goodDaFu = new MallGoodComment();
					goodDaFu.setGooid(good.getGooid());
					goodDaFu.setOrderdetailid(good.getOrderdetailid());
					goodDaFu.setEvaluation("0");
					goodDaFu.setImgs(new String[5]);
					gcList.add(goodDaFu);
				}
				adapter = new GoodsListAdapter(PersonalCommentActivity.this,
						goodsDaFuList);
				goodsList.setAdapter(adapter);
			}
		}
	}

	/**
	 * Posts the built comment JSON to the service's "Comment" method. The parsed reply "0" means
	 * success.
	 */
	private class CommentTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> jsonParams = new HashMap<String, String>();
			jsonParams.put("userName", DaFuApp.account);
			jsonParams.put("identifiers", DaFuApp.identifier);
			// makeJson runs here on the background thread, reading gcList and shopGrade as they
			// were when submit was tapped.
			jsonParams.put("pjson", makeJson());
			try {
				String response = WebService
						.getWebServiceToString("http://Taifook.Mall/",
								"https://apiv2.f598.com:448/MallWebService.asmx", jsonParams,
								"Comment");
				return ParseJsonCommon.parseJsonToString(response);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// A null reply (exception) or an empty reply shows "发表失败.". Any non-"0" reply shows
			// "发表失败!".
			if (TextUtils.isEmpty(result)) {
				SingleToast.makeText(PersonalCommentActivity.this, "发表失败.",
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.equals("0", result)) {
					SingleToast.makeText(PersonalCommentActivity.this, "评价成功",
							Toast.LENGTH_SHORT).show();
					// Drops every entry's base64 image strings before returning RESULT_OK and
					// closing the screen.
					for (int i = 0; i < gcList.size(); i++){
						gcList.get(i).setImgs(null);
					}
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					SingleToast.makeText(PersonalCommentActivity.this, "发表失败!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Assembles the request body by string concatenation, for example
	 * {"id":"O1","shopId":"S1","rat":"4.0","good":[{"goodId":"G1","evaluation":"0","orderdetailid":"D1","message":"...","imgs":["...","","","",""]}]}.
	 * Only the message is escaped. Ids, grade and base64 images are appended as they are. An empty
	 * gcList gives "good":[].
	 */
	private String makeJson() {
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{");
		jsonBuilder.append("\"id\":").append("\"").append(orderId).append("\",");
		jsonBuilder.append("\"shopId\":").append("\"").append(shopId)
				.append("\",");
		jsonBuilder.append("\"rat\":").append("\"").append(shopGrade)
				.append("\",");
		jsonBuilder.append("\"good\":").append("[");

		StringBuilder goodsBuilder = new StringBuilder();
		for (int i = 0; i < gcList.size(); i++) {
			MallGoodComment goodComment = gcList.get(i);
			// the comment text is user input, so escape it for the JSON string
			String message = goodComment.getMessage() == null ? null : goodComment.getMessage()
					.replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r");
			// All five imgs slots are always written. A slot that was never filled is still null,
			// which StringBuilder.append writes as the text null inside the quotes. A deleted slot
			// writes an empty string.
			goodsBuilder.append("{\"goodId\":\"").append(goodComment.getGooid())
					.append("\",\"evaluation\":\"")
					.append(goodComment.getEvaluation())
					.append("\",\"orderdetailid\":\"")
					.append(goodComment.getOrderdetailid())
					.append("\",\"message\":\"")
					.append(message).append("\",\"imgs\":[\"")
					.append(goodComment.getImgs()[0]).append("\",\"")
					.append(goodComment.getImgs()[1]).append("\",\"")
					.append(goodComment.getImgs()[2]).append("\",\"")
					.append(goodComment.getImgs()[3]).append("\",\"")
					.append(goodComment.getImgs()[4]).append("\"]}");
			// A comma goes between goods but not after the last one. With three goods, commas
			// follow indexes 0 and 1 only.
			if (i != gcList.size() - 1) {
				goodsBuilder.append(",");
			}
		}
		jsonBuilder.append(goodsBuilder).append("]}");
		return jsonBuilder.toString();
	}

	/**
	 * Both branches load the chosen file twice: once as a compressed bitmap for the thumbnail, and
	 * once as base64 for upload. The results go into slot picIndex of the good at itemIndex, and
	 * then the list is rebuilt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data != null) {
					Uri uri = data.getData();
					String path;
					// A URI with an authority (a content URI) is resolved through the MediaStore
					// DATA column to a file path. One without an authority is treated as a plain
					// file path. A missing cursor, an empty cursor or a missing column shows
					// "图片没找到" and stores nothing.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null) cursor.close();
							SingleToast.makeText(PersonalCommentActivity.this,
									"图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					} else {
						path = uri.getPath();
					}
					Bitmap mBitmap = FileUtil.compressBitmap(path,
							PersonalCommentActivity.this);
					// The uploaded string encodes the original file, not the compressed bitmap
					// shown in the row.
					gcList.get(itemIndex).getImgs()[picIndex] = fileToString(path);
					if (picIndex == 0) {
						gcList.get(itemIndex).setPic1(mBitmap);
					} else if (picIndex == 1) {
						gcList.get(itemIndex).setPic2(mBitmap);
					} else if (picIndex == 2) {
						gcList.get(itemIndex).setPic3(mBitmap);
					} else if (picIndex == 3) {
						gcList.get(itemIndex).setPic4(mBitmap);
					} else if (picIndex == 4) {
						gcList.get(itemIndex).setPic5(mBitmap);
					}
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == 2) {
				// Request code 2 always reads the photo from the same file: the directory and name
				// constants from EvaluateActivity.
				String localTempImgFileName = new File(
						EvaluateActivity.FILE_PIC_SCREENSHOT,
						EvaluateActivity.localTempImageFileName)
						.getAbsolutePath();
				Bitmap mBitmap = FileUtil.compressBitmap(localTempImgFileName,
						PersonalCommentActivity.this);
				gcList.get(itemIndex).getImgs()[picIndex] = fileToString(localTempImgFileName);

				if (picIndex == 0) {
					gcList.get(itemIndex).setPic1(mBitmap);
				} else if (picIndex == 1) {
					gcList.get(itemIndex).setPic2(mBitmap);
				} else if (picIndex == 2) {
					gcList.get(itemIndex).setPic3(mBitmap);
				} else if (picIndex == 3) {
					gcList.get(itemIndex).setPic4(mBitmap);
				} else if (picIndex == 4) {
					gcList.get(itemIndex).setPic5(mBitmap);
				}
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * 图片转成base64字符串
	 */
	private String fileToString(String path) {
		// Stays empty if the file can't be opened or read. The exception is printed and an empty
		// string is returned.
		String images = "";
		try (FileInputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			// Reads the file in 1024-byte chunks into memory until read returns -1, then
			// Base64-encodes all the bytes at once.
			byte[] buffer = new byte[1024];
			// -1表示读取完成
			int rc = 0;
			while ((rc = in.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, rc);
			}
			byte[] in_b = byteBuffer.toByteArray();
			images = new String(Base64.encode(in_b, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Base64.DEFAULT inserts line breaks, and this pattern removes every whitespace run so the
		// string fits on one line inside the JSON quotes. For example, "abcd\nefgh\n" becomes
		// "abcdefgh".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(images);
		String strNoBlank = m.replaceAll("");
		return strNoBlank;
	}
}
