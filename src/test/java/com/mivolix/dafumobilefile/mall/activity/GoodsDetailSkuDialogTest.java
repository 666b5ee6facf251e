/*
 * Opens the goods detail for goods 107 with the home page's flags, waits for the name, and opens
 * the sku dialog through the buy button. After the first colour shows a fetched picture, tapping
 * the second colour must show the default picture instead of keeping the first colour's. The check
 * after that second tap has no wait, so the switch has to happen on the click itself.
 */
package com.mivolix.dafumobilefile.mall.activity;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServerRule;

/** The sku dialog of 商品详情 for goods without pictures of their own: each colour shows its sku's picture. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailSkuDialogTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("old-sku-pictures");

	@Test
	public void aColourWithoutPictureShowsTheDefaultPictureNotThePreviousColours() {
		logIn();
		Intent fromHome = new Intent().putExtra("goodsId", "107")
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		MallGoodsDetailActivity activity = Robolectric.buildActivity(MallGoodsDetailActivity.class, fromHome).setup().get();
		// The name comes from the server, so it is polled before the buy button is used.
		waitFor(() -> text(activity, R.id.goodsName_txt).equals("龙井茶"));

		activity.findViewById(R.id.buy_txt).performClick();
		Dialog sku = ShadowDialog.getLatestDialog();
		ViewGroup colours = sku.findViewById(R.id.color_gv);
		ImageView picture = sku.findViewById(R.id.iv_pic);
		// The colour grid fills after the dialog's data arrives, so it is polled until it has
		// exactly two colours.
		waitFor(() -> colours.getChildCount() == 2);
		colours.getChildAt(0).performClick();
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_pic);

		colours.getChildAt(1).performClick();
		// No waitFor here: the click itself must set the default picture, before any later load
		// could land.
		assertEquals(R.drawable.default_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
