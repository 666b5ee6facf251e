/*
 * Offers a category picker in a drop-down popup that is toggled by tapping the type bar. Its list
 * holds five fixed categories, and its grid holds sub-types built by makeData, seven entries that
 * all share one name. Choosing a category marks only that row as selected, puts its grid adapter
 * on the grid, and shows the category name in goodType. Each grid adapter is cached per list
 * position in adapterMap and created on first use. Tapping any grid item closes the popup.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.mall.GoodSort;
import com.mivolix.dafumobilefile.entity.mall.MallSmallType;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TourGoodsActivity extends InitTourHeadActivity implements
		View.OnClickListener {
	private LinearLayout typeLayout;
	private LinearLayout rLayout;
	private TextView goodType;
	private ListView lv;
	private GridView gv;

	/**
	 * Caches one grid adapter per category position, so returning to a category reuses its
	 * adapter.
	 */
	private HashMap<Integer, DataAdapter> adapterMap = new HashMap<Integer, DataAdapter>();
	/**
	 * Always points to the adapter currently on the grid, so the grid click handler reads its item
	 * from what is actually shown.
	 */
	private DataAdapter gvAdapter;
	private DataAdapter sortAdapter;
	private PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_goods_list);
		initHeader("景点");
		initView();
	}

	private void initView() {
		typeLayout = (LinearLayout) findViewById(R.id.type_layout);
		rLayout = (LinearLayout) findViewById(R.id.r_layout);
		goodType = (TextView) findViewById(R.id.good_type);
		// The popup fills its parent, and its content, adapters and listeners are all built by
		// initpop before it is ever shown.
		pop = new PopupWindow(initpop(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Closing is handled by the onClick toggle and by grid item taps.
		pop.setFocusable(false);
		typeLayout.setOnClickListener(this);
	}

	private View initpop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_type_select_pop, null);
		lv = (ListView) view.findViewById(R.id.lv);
		initSortAdapter(initList());
		lv.setAdapter(sortAdapter);

		gv = (GridView) view.findViewById(R.id.type_gv);

		// This first adapter is not stored in adapterMap, so choosing position 0 later builds a
		// new adapter for it.
		gvAdapter = initGvAdapter(makeData());
		gv.setAdapter(gvAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {
				List<Object> l = sortAdapter.getList();
				// Exactly the tapped row gets a non-empty isSelect and every other row is cleared
				// to "", which the sort adapter reads to pick each row's background.
				for (int i = 0; i < l.size(); i++) {
					GoodSort gs = (GoodSort) l.get(i);
					if (i != position) {
						gs.setIsSelect("");
					} else {
						gs.setIsSelect("1111111");
					}
				}
				sortAdapter.notifyDataSetChanged();
				if (adapterMap.get(position) != null) {
					DataAdapter adapter = adapterMap.get(position);
					gv.setAdapter(adapter);
					gvAdapter = adapter;
				} else {
					DataAdapter adapter = initGvAdapter(makeData());
					gv.setAdapter(adapter);
					adapterMap.put(position, adapter);
					gvAdapter = adapter;
				}
				goodType.setText(((GoodSort) sortAdapter.getItem(position))
						.getName());
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {
				MallSmallType item = (MallSmallType) gvAdapter
						.getItem(position);
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});

		return view;
	}

	private List<Object> makeData() {
		List<Object> ol = new ArrayList<Object>();
		for (int i = 0; i < 7; i++) {
			MallSmallType mst = new MallSmallType();
			mst.setName("火锅");
			ol.add(mst);
		}
		return ol;
	}

	private DataAdapter initGvAdapter(List<Object> _list) {
		return new DataAdapter(this, _list,
				R.layout.layout_mall_smalltype_item,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView text = (TextView) _convertView
								.findViewById(R.id.histoty);
						MallSmallType bigType = (MallSmallType) _objList
								.get(_position);

						text.setText(bigType.getName());
					}
				});
	}

	private List<Object> initList() {
		ArrayList<Object> list = new ArrayList<Object>();
		GoodSort sort0 = new GoodSort();
		sort0.setName("美食");
		// Only the first category starts with a non-empty isSelect, so it is drawn as selected
		// until another row is tapped.
		sort0.setIsSelect("select");
		sort0.setSortType("0");
		list.add(sort0);
		GoodSort sort1 = new GoodSort();
		sort1.setName("旅游景点");
		sort1.setSortType("1");
		list.add(sort1);
		GoodSort sort2 = new GoodSort();
		sort2.setName("旅游线路");
		sort2.setSortType("2");
		list.add(sort2);
		GoodSort sort3 = new GoodSort();
		sort3.setName("宾馆酒店");
		sort3.setSortType("3");
		list.add(sort3);
		GoodSort sort4 = new GoodSort();
		sort4.setName("休闲娱乐");
		sort4.setSortType("4");
		list.add(sort4);
		return list;
	}

	private void initSortAdapter(List<Object> _list) {
		sortAdapter = new DataAdapter(this, _list, R.layout.text_layout,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						TextView sortName = (TextView) _convertView
								.findViewById(R.id.text_view);

						GoodSort sortTp = (GoodSort) _objList.get(_position);

						sortName.setText(sortTp.getName());
						// An empty or null isSelect gets the unselected background, and any other
						// value gets the selected one.
						if (TextUtils.isEmpty(sortTp.getIsSelect())) {
							sortName.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_exit);
						} else {
							sortName.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_28);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tap on the type bar flips the popup between shown and hidden.
		if (v == typeLayout) {
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				// Anchored under rLayout and shifted down by 1 pixel.
				pop.showAsDropDown(rLayout, 0, 1);
			}
		}
	}
}
