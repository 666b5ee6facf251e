/*
 * Shows four grids of product subcategories and a keyword search box. Each grid is filled by its
 * own GetProductTypesTask, which calls the GetProductTypes web service method with module code 1
 * to 4. Each grid's tag holds that same code, and onItemClick uses it to pick the grid's full and
 * collapsed lists and its adapter slot. A list with more than ten entries starts collapsed, ending
 * in an expand cell. Tapping that cell swaps in the full list, which ends in a collapse cell.
 * Tapping an ordinary cell opens TourSearchResultActivity for that module and subcategory. A
 * shared counter closes the progress dialog once all four loads have finished.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilefile.common.BaseActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.brand.MyBaseAdapter;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.MivoTroGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类别
 */
public class TourTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText edt;
	private BaseAdapter hotSerchAdapter, foodAdapter, lineAdapter,
			scenicSpotsAdapter, grogshopAdapter, recreationAdapter;

	/**
	 * Each category keeps two lists: the full list and the collapsed one shown at first. For a
	 * short list, both fields point to the same list.
	 */
	private List<Object> allFoodL = new ArrayList<Object>();
	private List<Object> newFoodL = new ArrayList<Object>();

	private List<Object> allLineL = new ArrayList<Object>();
	private List<Object> newLineL = new ArrayList<Object>();

	private List<Object> allScenicSpotsL = new ArrayList<Object>();
	private List<Object> newScenicSpotsL = new ArrayList<Object>();

	private List<Object> allGrogshopL = new ArrayList<Object>();
	private List<Object> newGrogshopL = new ArrayList<Object>();

	private List<Object> allRecreationL = new ArrayList<Object>();
	private List<Object> newRecreationL = new ArrayList<Object>();
	/**
	 * Counts finished loads, whether they succeeded or failed. The dialog is dismissed when the
	 * count reaches four, the number of tasks started in initView.
	 */
	private int getDateCount = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.travel_type);
		initView();
	}

	private void initView() {
		edt = (EditText) findViewById(R.id.edt);
		findViewById(R.id.typeSearch).setOnClickListener(this);
		modifyTopBar();
		food();
		line();
		grogshop();
		recreation();
	}

	private void modifyTopBar() {
		findViewById(R.id.city_layout).setOnClickListener(this);
		findViewById(R.id.typeSearch).setOnClickListener(this);
	}

	/**
	 * 娱乐
	 */
	private void recreation() {
		MivoTroGridView recreation = (MivoTroGridView) findViewById(R.id.recreationGridView);
		recreation.setOnItemClickListener(this);
		// The tag must equal the module code given to the task, because onItemClick switches on it
		// to find this grid's lists.
		recreation.setTag(4);
		new GetProductTypesTask(recreation, adapters, 4).execute("4");
	}

	private void grogshop() {
		MivoTroGridView grogshop = (MivoTroGridView) findViewById(R.id.grogshopGridView);
		grogshop.setOnItemClickListener(this);
		grogshop.setTag(3);
		new GetProductTypesTask(grogshop, adapters, 3).execute("3");
	}

	/**
	 * 线路
	 */
	private void line() {
		MivoTroGridView line = (MivoTroGridView) findViewById(R.id.lineGridView);
		line.setOnItemClickListener(this);
		line.setTag(1);
		new GetProductTypesTask(line, adapters, 1).execute("1");
	}

	/**
	 * 美食
	 */
	private void food() {
		MivoTroGridView food = (MivoTroGridView) findViewById(R.id.foodGridView);
		food.setOnItemClickListener(this);
		food.setTag(2);
		new GetProductTypesTask(food, adapters, 2).execute("2");
	}

	private class GetProductTypesTask extends AsyncTask<String, Void, List<Object>> {
		private MivoTroGridView gv;
		/**
		 * This is the shared adapters array. The task stores its new adapter in the slot at index
		 * postions, which equals the module code.
		 */
		private BaseAdapter[] adapter;
		private int postions;
		/**
		 * Set only when the request or parsing threw, so a null result without an exception shows
		 * no toast.
		 */
		private boolean failed;

		private GetProductTypesTask(MivoTroGridView gv, BaseAdapter[] adapter,
				int postions) {
			super();
			this.gv = gv;
			this.adapter = adapter;
			this.postions = postions;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All four tasks are executed from initView before any of them can finish, so each one
			// sees zero here.
			if (getDateCount == 0) {
				showProgress(R.string.empty_string, false);
			}
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("moduleCode", params[0]);
			System.out.println(map);
			List<Object> results = null;
			try {
				String returnString = WebService.getWebServiceToString(
						"http://service.example/",
						"http://api.example/TourWebService.asmx", map,
						"GetProductTypes");
				System.out.println(returnString);
				results = ParseJsonCommon.parseJson(returnString,
						MallSmallType.class);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return results;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// Counted before the null check, so a failed load still lets the dialog close.
			getDateCount++;
			if (getDateCount == 4) {
				dismissProgress();
			}
			if (result != null) {
				// Puts an entry with id -1 first, and expendOrCont turns that id into an empty
				// typeId.
				MallSmallType all = new MallSmallType();
				all.setId("-1");
				all.setName("全部");
				result.add(0, all);
				// With more than ten entries, the collapsed list keeps the first eleven and adds
				// an id -2 "expend" cell, giving twelve cells, three rows of four. The full list
				// gets an id -3 "cont" cell at its end. For example, 15 loaded types become 16
				// with the added entry, then 12 collapsed and 17 in the full list.
				if (result.size() > 10) {
					List<Object> newResult = new ArrayList<Object>();
					for (int i = 0; i < 11; i++) {
						newResult.add(result.get(i));
					}
					MallSmallType end = new MallSmallType();
					end.setId("-2");
					end.setName("expend");
					newResult.add(11, end);
					MallSmallType endA = new MallSmallType();
					endA.setId("-3");
					endA.setName("cont");
					result.add(endA);
					switch (postions) {
					case 1:
						allLineL = result;
						newLineL = newResult;
						break;
					case 2:
						allFoodL = result;
						newFoodL = newResult;
						break;
					case 3:
						allGrogshopL = result;
						newGrogshopL = newResult;
						break;
					case 4:
						allRecreationL = result;
						newRecreationL = newResult;
						break;
					default:
						break;
					}
					// The grid first shows the collapsed list.
					result = newResult;
				} else {
					// A short list gets no marker cells, so the full and collapsed fields share
					// one list.
					switch (postions) {
					case 1:
						allLineL = result;
						newLineL = result;
						break;
					case 2:
						allFoodL = result;
						newFoodL = result;
						break;
					case 3:
						allGrogshopL = result;
						newGrogshopL = result;
						break;
					case 4:
						allRecreationL = result;
						newRecreationL = result;
						break;
					default:
						break;
					}
				}
				initHotSearchAdapter(result, adapter, postions);
				// The adapter must be read from the slot after initHotSearchAdapter has replaced
				// it.
				gv.setAdapter(adapter[postions]);
			} else if (failed) {
				Toast.makeText(TourTypeActivity.this, "加载失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Six slots indexed by module code. The elements start as the adapter fields' initial null
	 * values, and replacing a slot leaves those named fields untouched.
	 */
	BaseAdapter[] adapters = { hotSerchAdapter, foodAdapter, lineAdapter,
			scenicSpotsAdapter, grogshopAdapter, recreationAdapter };

	/**
	 * Builds a MyBaseAdapter over the list and stores it in adapter[postions], and the caller must
	 * then set that slot on the grid. Cell views are reused through a ViewHolder kept under
	 * tag_first.
	 */
	private void initHotSearchAdapter(final List<Object> list,
			final BaseAdapter[] adapter, final int postions) {
		adapter[postions] = new MyBaseAdapter(list,
				new MyBaseAdapter.CreateItemView() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup paramViewGroup, List<Object> parames) {
						ViewHolder holder;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = View.inflate(
									TourTypeActivity.this,
									R.layout.tourism_type_gv_item, null);
							holder.topLine = (TextView) convertView
									.findViewById(R.id.topLine);
							holder.leftLine = (TextView) convertView
									.findViewById(R.id.leftLine);

							holder.type = (TextView) convertView
									.findViewById(R.id.typeName);
							// Text cells and image cells share a height of one sixteenth of the
							// screen width.
							holder.type.setHeight(DaFuApp.screenWidth / 4 / 4);
							holder.typeImage = (ImageView) convertView
									.findViewById(R.id.typeImage);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									DaFuApp.screenWidth / 4 / 4);
							holder.typeImage.setLayoutParams(layoutParams);

							convertView.setTag(R.id.tag_first, holder);
						} else {
							holder = (ViewHolder) convertView
									.getTag(R.id.tag_first);
						}

						// Grid lines assume four columns. The first four positions form the top
						// row and draw a top line. Positions divisible by four start a row and
						// draw a left line, so position 8 shows a left line but no top line.
						if (position < 4) {
							holder.topLine.setVisibility(View.VISIBLE);
						} else {
							holder.topLine.setVisibility(View.GONE);
						}
						if (position % 4 != 0) {
							holder.leftLine.setVisibility(View.GONE);
						} else {
							holder.leftLine.setVisibility(View.VISIBLE);
						}
						MallSmallType tp = (MallSmallType) list.get(position);
						// Marker cells are recognised by name, not id, and show an image in place
						// of text.
						if ("expend".equals(tp.getName())) {
							holder.type.setVisibility(View.GONE);
							holder.typeImage.setImageResource(R.drawable.u81);
							holder.typeImage.setVisibility(View.VISIBLE);
						} else if ("cont".equals(tp.getName())) {
							holder.type.setVisibility(View.GONE);
							holder.typeImage.setImageResource(R.drawable.u80);
							holder.typeImage.setVisibility(View.VISIBLE);
						} else {
							holder.type.setText(tp.getName());
							holder.type.setVisibility(View.VISIBLE);
							holder.typeImage.setVisibility(View.GONE);
						}
						// The item is stored on the view so onItemClick can read it back without
						// indexing whichever list is current.
						convertView.setTag(R.id.tag_second, tp);
						return convertView;
					}

					class ViewHolder {
						TextView leftLine;
						TextView topLine;
						TextView type;
						ImageView typeImage;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_layout:
			finish();
			break;
		case R.id.typeSearch:
			String txt = String.valueOf(edt.getText());
			startActivity(new Intent(TourTypeActivity.this,
					TourSearchResultActivity.class).putExtra("keyWord", txt));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// Relies on getView having set tag_second on every cell.
		MallSmallType st = (MallSmallType) view.getTag(R.id.tag_second);
		// The grid's tag is the module code set in recreation(), grogshop(), line() or food().
		int tag = (Integer) parent.getTag();
		System.out.println(tag);
		switch (tag) {
		case 0:
			expendOrCont(parent, st, allScenicSpotsL, newScenicSpotsL, 0);
			break;
		case 1:
			expendOrCont(parent, st, allLineL, newLineL, 1);
			break;
		case 2:
			expendOrCont(parent, st, allFoodL, newFoodL, 2);
			break;
		case 3:
			expendOrCont(parent, st, allGrogshopL, newGrogshopL, 3);
			break;
		case 4:
			expendOrCont(parent, st, allRecreationL, newRecreationL, 4);
			break;
		default:
			break;
		}
	}

	/**
	 * Marker cells rebuild the grid's adapter over the full or collapsed list, switching between
	 * them in place. Any other cell opens search results for module postion.
	 */
	private void expendOrCont(AdapterView<?> parent, MallSmallType st,
			List<Object> all, List<Object> newL, int postion) {
		System.out.println(st.getName());
		if ("expend".equals(st.getName())) {
			initHotSearchAdapter(all, adapters, postion);
			((MivoTroGridView) parent).setAdapter(adapters[postion]);
		} else if ("cont".equals(st.getName())) {
			initHotSearchAdapter(newL, adapters, postion);
			((MivoTroGridView) parent).setAdapter(adapters[postion]);
		} else {
			String id = null;// 二级选项的id
			// The id -1 entry is sent as an empty typeId.
			if ("-1".equals(st.getId())) {
				id = "";
			} else {
				id = st.getId();
			}
			startActivity(new Intent(TourTypeActivity.this,
					TourSearchResultActivity.class).putExtra("type", postion)
					.putExtra("typeId", id));
		}
	}
}
