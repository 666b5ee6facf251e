/*
 * Shows people passed in through three parallel string extras and lets the user delete entries
 * before handing them back. onCreate combines the extras into Menber rows by index, and
 * SeeAllPersonAdapter displays them. A delete removes the same index from the row list and from
 * the temp lists, and every row bind copies the temp lists into the save lists. Leaving by the
 * back arrow or the back key returns the save lists with RESULT_OK. A placeholder text replaces
 * the list when no names arrive or once the last row is deleted.
 */
package com.mivolix.dafumobilefile.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SeeAllPersonActivity extends BaseActivity {
	private LinearLayout ivComeBack;

	private SeeAllPersonAdapter mSeeAllPersonAdapter;
	private ListView lvSeeAllPerson;
	/**
	 * The three save lists are what the caller receives, and they mirror the three temp lists
	 * index for index.
	 */
	private ArrayList<String> saveList;
	private ArrayList<String> saveListUrl;
	private ArrayList<String> saveListName;
	/**
	 * The three temp lists come from the starting intent and are edited in place when rows are
	 * deleted. tempListName decides whether rows exist, and the other two may be absent.
	 */
	private ArrayList<String> tempList;
	private ArrayList<String> tempListUrl;
	private ArrayList<String> tempListName;
	private Intent intent;

	List<Menber> menberList;
	Menber menber;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_see_all_person);
		Log.e("====SeeAllPersonAdapter", "----进来了??");

		saveList = new ArrayList<String>();
		saveListUrl = new ArrayList<String>();
		saveListName = new ArrayList<String>();

		tempList = getIntent().getStringArrayListExtra("tempList");
		tempListUrl = getIntent().getStringArrayListExtra("tempListUrl");
		tempListName = getIntent().getStringArrayListExtra("tempListName");
		
		if (tempListName != null) {
			if (tempListName.size()==0) {
				showNullPerson();
			} else {
				menberList = new ArrayList<SeeAllPersonActivity.Menber>();
				showProgress("", true);
				for (int i = 0; i < tempListName.size(); i++) {

					// The branch depends on which extras are present, and a name whose index lies
					// past the end of a present list gets no row. Example: 3 names, 2 URLs and no
					// tempList give two rows, for names 0 and 1.
					if (tempList == null && tempListUrl != null) {
						if (tempListUrl.size() > i) {
							// Menber takes (id, nick, pic), so the name goes into id, tempList
							// into nick and tempListUrl into pic.
							menber = new Menber(tempListName.get(i), null,
									tempListUrl.get(i));
							menberList.add(menber);
						}
					} else if (tempList != null && tempListUrl == null) {
						if (tempList.size() > i) {
							menber = new Menber(tempListName.get(i),
									tempList.get(i), null);
							menberList.add(menber);
						}
					} else if (tempList == null && tempListUrl == null) {
						menber = new Menber(tempListName.get(i), null, null);
						menberList.add(menber);
					} else if (tempList != null && tempListUrl != null) {
						if (tempList.size() > i && tempListUrl.size() > i) {
							menber = new Menber(tempListName.get(i),
									tempList.get(i), tempListUrl.get(i));
							menberList.add(menber);
						}
					}

				}
				dismissProgress();
				initView();
			}
		}else {
			// Without names the save lists become null, so going back puts null extras into the
			// result intent.
			saveList=null;
			saveListUrl=null;
			saveListName=null;
			showNullPerson();
		}

		
	}

	private void initView() {
		comeBack();
		// 图片加载类初始化
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 设置图片显示属性
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_contact_icon).
				// 设置图片下载期间显示的图片
				showImageForEmptyUri(R.drawable.default_contact_icon). // 设置图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.drawable.default_contact_icon). // 设置图片加载或解码过程中发生错误显示的图片
				cacheInMemory(true). // 设置下载的图片是否缓存在内存中
				cacheOnDisc(true). // 设置下载的图片是否缓存在SD卡中
				displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
		
		lvSeeAllPerson = (ListView) findViewById(R.id.lv_see_all_person);
		// The adapter is created once and holds menberList itself, so deletions through the
		// adapter shrink menberList too.
		if (mSeeAllPersonAdapter == null) {
			mSeeAllPersonAdapter = new SeeAllPersonAdapter(
					SeeAllPersonActivity.this, menberList);
		}
		lvSeeAllPerson.setAdapter(mSeeAllPersonAdapter);

	}

	/**
	 * 回传数据到WorkAndReportActivity
	 */
	private void putDataToWorkAndReportActivity() {
		// Copies the current temp lists first, so the result reflects every deletion made so far.
		copyTempListsToSaveLists();
		intent = new Intent();
		intent.putStringArrayListExtra("saveList", saveList);
		intent.putStringArrayListExtra("saveListUrl", saveListUrl);
		intent.putStringArrayListExtra("saveListName", saveListName);
		if(tempListName==null&&tempList==null){
			ArrayList<String> urls = tempListUrl;
		}
		
		setResult(RESULT_OK, intent);
	}

	private void copyTempListsToSaveLists() {
		// Each save list is replaced only when its temp list is non-empty. An empty temp list
		// leaves the old contents in place.
		if (tempListName == null) {
			return;
		}
		if (tempList != null && tempList.size() != 0) {
			saveList.clear();
			saveList.addAll(tempList);
		}
		if (tempListUrl != null && tempListUrl.size() != 0) {
			saveListUrl.clear();
			saveListUrl.addAll(tempListUrl);
		}
		if (tempListName.size() != 0) {
			saveListName.clear();
			saveListName.addAll(tempListName);
		}
	}

	/**
	 * 点击返回箭头返回到WorkAndReportAcitivity,并且关闭该Activity
	 */
	private void comeBack() {
		ivComeBack = (LinearLayout) findViewById(R.id.ll_back);
		ivComeBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				putDataToWorkAndReportActivity();
				finish();
			}
		});

	}

	/**
	 * 按键返回上一个工作
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key returns the lists the same way the arrow does. Other keys report false.
			putDataToWorkAndReportActivity();
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 如果通讯录中没有人就显示当前布局
	 */
	private void showNullPerson() {
		lvSeeAllPerson = (ListView) findViewById(R.id.lv_see_all_person);
		TextView tv_see_all_person_null = (TextView) findViewById(R.id.tv_see_all_person_null);
		lvSeeAllPerson.setVisibility(View.GONE);
		tv_see_all_person_null.setVisibility(View.VISIBLE);
		// This path skips initView, so the back arrow is wired here as well.
		comeBack();

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * Each bind loads the avatar from the image host plus the row's pic, shows nick as the name
	 * and id as the info line, and wires the delete button for that position.
	 */
	class SeeAllPersonAdapter extends BaseAdapter {
		private Context context;
		private List<Menber> list1;

		public SeeAllPersonAdapter(Context context, List<Menber> list1) {
			this.context = context;
			this.list1 = list1;
		}

		public int getCount() {
			return list1.size();
		}

		public Object getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			private ImageView imgHolder;
			private TextView tvNameHolder;
			private TextView tvInfoHolder;
			private ImageButton ibDeleteRight;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cloud_adapter_find_person, null);
				holder = new ViewHolder();
				holder.imgHolder = (ImageView) convertView
						.findViewById(R.id.iv_avatar_left);
				holder.tvNameHolder = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tvInfoHolder = (TextView) convertView
						.findViewById(R.id.tv_user_info);
				holder.ibDeleteRight = (ImageButton) convertView
						.findViewById(R.id.ib_delete_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String pic = list1.get(position).getPic();
			Log.e("======头像路径 ", "----- " + pic);
			imageLoader.displayImage("https://img.service.example" + pic,
					holder.imgHolder, options);
			holder.tvNameHolder.setText(list1.get(position).getNick());
			holder.tvInfoHolder.setText(list1.get(position).getId());

			holder.imgHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.ibDeleteRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the value captured at bind time. notifyDataSetChanged rebinds
					// the remaining rows, so later taps use their new positions. The same index is
					// then removed from each temp list that is present.
					list1.remove(position);
					notifyDataSetChanged();
					if (tempListName.size() != 0) {
						// tempList and tempListUrl may be absent from the intent
						if (tempList != null) {
							tempList.remove(position);
						}
						if (tempListUrl != null) {
							tempListUrl.remove(position);
						}
						tempListName.remove(position);

						for (int i = 0; i < tempListName.size(); i++) {
						}
					}

					// With no rows left, no further bind runs the copy below, and
					// copyTempListsToSaveLists skips empty temp lists. The save lists would
					// therefore keep the deleted entries, so they are cleared here.
					if (list1.size() == 0) {
						showNullPerson();
						if (saveList != null) {
							saveList.clear();
						}
						if (saveListUrl != null) {
							saveListUrl.clear();
						}
						if (saveListName != null) {
							saveListName.clear();
						}
					}
				}
			});

			// run() is called directly, so the body runs synchronously on the calling thread
			// before getView returns, and no new thread starts. It copies each non-empty temp list
			// over its save list, which updates the result after deletions.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (tempList != null && tempList.size() != 0) {
						if (saveList != null) {
							saveList.clear();
						}
						for (int i = 0; i < tempList.size(); i++) {
							saveList.add(tempList.get(i));
						}
					}
					if (tempListUrl != null && tempListUrl.size() != 0) {
						if (saveListUrl != null) {
							saveListUrl.clear();
						}
						for (int i = 0; i < tempListUrl.size(); i++) {
							saveListUrl.add(tempListUrl.get(i));
						}
					}
					if (tempListName.size() != 0) {
						if (saveListName != null) {
							saveListName.clear();
						}
						for (int i = 0; i < tempListName.size(); i++) {
							saveListName.add(tempListName.get(i));
						}
					}

				}
			}).run();

			return convertView;
		}

	}

	/**
	 * Holds the three values of one row, and SeeAllPersonAdapter reads all three.
	 */
	class Menber {
		private String id;// id
		private String nick;// 昵称
		private String pic;// 头像

		Menber(String id, String nick, String pic) {
			this.id = id;
			this.nick = nick;
			this.pic = pic;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

	}
}
