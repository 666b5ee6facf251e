/*
 * Opens the share-picture screen with goods extras after logIn, then checks its texts and images.
 * The title is shown as given. The price gets a ¥ prefix, and the earnings get a fixed text before
 * the ¥ amount. The QR image must already be set when setup returns, while the goods picture is
 * only checked after waitFor has let its load run.
 */
package com.mivolix.dafumobilefile.mall;

import static com.mivolix.dafumobilefile.mall.Screens.logIn;
import static com.mivolix.dafumobilefile.mall.Screens.text;
import static com.mivolix.dafumobilefile.mall.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.mall.activity.SharePicActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** The goods share picture: the goods' picture, title, price and earnings, and a QR code of its link. */
@RunWith(RobolectricTestRunner.class)
public class SharePicActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("older-mall");

	@Test
	public void buildsTheSharePictureOfTheGoods() {
		// Sets DaFuApp's login fields before setup runs the screen's creation.
		logIn();
		SharePicActivity activity = Robolectric.buildActivity(SharePicActivity.class, new Intent()
				.putExtra("shareImgUrl", "https://img.mall.example/images/tea.jpg").putExtra("shareTitle", "绿茶礼盒")
				.putExtra("shareUrl", "https://a.mall.example:446/goods/501?uid=").putExtra("money", "68.00")
				.putExtra("shareMoney", "3.4")).setup().get();

		assertEquals("绿茶礼盒", text(activity, R.id.share_ac_goods_title_tv));
		assertEquals("¥68.00", text(activity, R.id.share_ac_price_tv));
		assertEquals("分享预估赚¥3.4", text(activity, R.id.share_ac_share_money_tv));
		// There is no waitFor here, so the QR drawable made from shareUrl must be in place by the
		// time setup returns.
		assertNotNull(((ImageView) activity.findViewById(R.id.share_ac_twcode_iv)).getDrawable());
		ImageView picture = activity.findViewById(R.id.share_ac_pic_iv);
		// The goods picture comes from shareImgUrl, so it is polled, with the main looper idled
		// each round, for up to waitFor's 15 seconds.
		waitFor(() -> picture.getDrawable() != null);
	}
}
