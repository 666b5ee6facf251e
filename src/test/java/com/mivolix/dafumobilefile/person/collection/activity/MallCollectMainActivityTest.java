package com.mivolix.dafumobilefile.person.collection.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.activity.MallGoodsDetailActivity;
import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilelife.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The collections of the mall channel, opened from the Mine screen: the counts, the goods, one opened. */
@RunWith(RobolectricTestRunner.class)
public class MallCollectMainActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("cyct");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void mallChannelShowsItsCountsAndCollectedGoods() {
		MallCollectMainActivity screen = Screens.open(MallCollectMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MallCollectMainActivity.class).putExtra("channel", 0));
		TextView goodsTab = screen.findViewById(R.id.goods_title_txt);
		GridView goods = screen.findViewById(R.id.collect_goods_gView);
		Screens.until(() -> "商品(2)".equals(goodsTab.getText().toString())
				&& !server.requests("MallWebService", "GetCollectGoods2018").isEmpty() && goods.getVisibility() == View.VISIBLE
				&& goods.getAdapter().getCount() >= 2);
		assertEquals("足迹(7)", ((TextView) screen.findViewById(R.id.footprints_title_txt)).getText().toString());
		assertEquals("1", server.requests("MallWebService", "GetCollectGoods2018").get(0).get("PageIndex"));

		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("红富士苹果", ((TextView) first.findViewById(R.id.goodsName_txt)).getText().toString());
		assertEquals("￥72", ((TextView) first.findViewById(R.id.goodsPrice_txt)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.goodstip_txt).getVisibility());
		assertEquals(View.VISIBLE, goods.getAdapter().getView(1, null, goods).findViewById(R.id.goodstip_txt).getVisibility());
		goods.performItemClick(first, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g5", detail.getStringExtra("goodsId"));
	}
}
