package com.mivolix.dafumobilefile.ui.mall;

import static com.mivolix.dafumobilefile.mall.Screens.started;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.activity.GoodsAcitivityListActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 分类, opened from the home screen's bottom bar: the goods types with their sub-types, and the brands. */
@RunWith(RobolectricTestRunner.class)
public class MallIndexTypeActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("p2");

	@Test
	public void showsTypesAndBrandsAndOpensTheGoodsOfTheOneTapped() {
		MallIndexTypeActivity activity = Robolectric.setupActivity(MallIndexTypeActivity.class);
		ListView types = activity.findViewById(R.id.listView);
		GridView brands = activity.findViewById(R.id.listView2);
		waitFor(() -> types.getAdapter() != null && brands.getAdapter() != null);

		assertEquals(2, types.getAdapter().getCount());
		View tea = types.getAdapter().getView(0, null, types);
		assertEquals("茶叶", ((TextView) tea.findViewById(R.id.type_name)).getText().toString());
		GridView subTypes = tea.findViewById(R.id.sub_type_gv);
		assertEquals(2, subTypes.getAdapter().getCount());
		subTypes.performItemClick(subTypes.getAdapter().getView(1, null, subTypes), 1, 1);
		Intent goods = started(activity);
		assertEquals(GoodsAcitivityListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("102", goods.getStringExtra("id"));
		assertEquals("红茶", goods.getStringExtra("name"));
		assertEquals("1", goods.getStringExtra("type"));

		assertEquals(2, brands.getAdapter().getCount());
		brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
		Intent brand = started(activity);
		assertEquals("7", brand.getStringExtra("id"));
		assertEquals("2", brand.getStringExtra("type"));
	}
}
