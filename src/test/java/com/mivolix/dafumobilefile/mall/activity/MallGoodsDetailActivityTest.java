/*
 * After logIn, opens goods 107 with the home page's flags, waits for the name from the server, and
 * checks the GetGood2018 id and the subtitle. Buy now opens the sku dialog, which shows the sku
 * price once it has loaded. Its buy button sends SingleAddCart2018 for one unit of the chosen sku
 * and then starts settlement. The settlement intent carries the new cart line's id as cardId and a
 * serialized list of ShopSettlement whose first shop holds that sku.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mivolix.dafumobilefile.mall.entity.ShopSettlement;
import com.mivolix.dafumobilelife.R;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServerRule;

/** 商品详情, opened from the home page's goods: the goods from the server, then buying it now through the sku dialog into settlement. */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsDetailActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("old");

	@Test
	public void showsTheGoodsAndBuyingItNowOpensSettlementWithTheNewCartLine() {
		logIn();
		Intent fromHome = new Intent().putExtra("goodsId", "107")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		MallGoodsDetailActivity activity = Robolectric.buildActivity(MallGoodsDetailActivity.class, fromHome).setup().get();
		waitFor(() -> text(activity, R.id.goodsName_txt).equals("龙井茶"));
		assertEquals("107", server.requests("MallWebService", "GetGood2018").get(0).get("id"));
		assertEquals("明前新茶", text(activity, R.id.goodsName_sub));

		activity.findViewById(R.id.buy_txt).performClick();
		Dialog sku = ShadowDialog.getLatestDialog();
		// Waits for the sku price, so the buy tap below acts on the loaded sku.
		waitFor(() -> ((TextView) sku.findViewById(R.id.tv_sku_price)).getText().toString().equals("¥59.00"));
		sku.findViewById(R.id.tv_buy).performClick();
		// peek leaves the intent queued for the getNextStartedActivity call below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		// The cart line is added on the server before settlement opens, with number 1 and shopId
		// 3.
		Map<String, String> added = server.requests("MallWebService", "SingleAddCart2018").get(0);
		assertEquals("107", added.get("goodId"));
		assertEquals("3", added.get("shopId"));
		assertEquals("sku5", added.get("skuid"));
		assertEquals("1", added.get("number"));
		Intent settle = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
		// The cart line id travels under the key cardId.
		assertEquals("cart9", settle.getStringExtra("cardId"));
		@SuppressWarnings("unchecked")
		List<ShopSettlement> shops = (List<ShopSettlement>) settle.getSerializableExtra("settlements");
		assertEquals("西湖茶庄", shops.get(0).getShopName());
		// The shop total is one unit at 59.00, matching the price the dialog showed.
		assertEquals(59f, shops.get(0).getGoodsTotalAmount(), 0.001f);
		assertEquals("sku5", shops.get(0).getGoods().get(0).getSkuId());
	}
}
