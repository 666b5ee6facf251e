/*
 * Tests for two menus of entries: the tourism "我的" tab, reached by opening TourMainActivity at
 * item 3, and MineFragment, which is built here as an activity. Both hand a table of {view id,
 * label, target class} to tapInOrder. Each test waits for user data to load before tapping.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.started;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.texts;
import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.fragment.enterprise.MineFragment;
import com.mivolix.dafumobilefile.ui.enterprise.EnterpriseCollectActivity;
import com.mivolix.dafumobilefile.ui.enterprise.mineenterprise.MineEnterpriseMessageActivity;
import com.mivolix.dafumobilefile.ui.personal.PersonalDataActivity;
import com.mivolix.dafumobilefile.ui.personal.aboutus.AboutUsActivity;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServerRule;

/** The entries of the tourism 我的 tab and of 我的企业: each shown one under the other, labelled, opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	/** Taps each entry in turn: it is seen below the one before, carries its label and opens its screen. */
	private static void tapInOrder(Activity a, Object[][] entries) {
		// Starting at -1 lets the first entry sit at y 0. Each later entry must sit strictly
		// lower, so the table order must match the top-to-bottom order on screen.
		int below = -1;
		for (Object[] e : entries) {
			View entry = a.findViewById((Integer) e[0]);
			int[] at = new int[2];
			entry.getLocationInWindow(at);
			// A height above 0 shows the entry was laid out and not collapsed.
			assertTrue(e[1] + " is shown", entry.getHeight() > 0 && at[1] > below);
			below = at[1];
			// The label must appear among the texts found inside the entry.
			assertTrue(texts(entry).contains(e[1]));
			entry.performClick();
			// The click must start the listed class. For example, both 待付款 and 我的订单 open
			// BillActivity.
			assertEquals(((Class<?>) e[2]).getName(), started(a).getComponent().getClassName());
		}
	}

	@Test
	public void theTourismMineTabShowsEachEntry() {
		TourismEnterpriseScreens.login();
		final TourMainActivity a = Robolectric.buildActivity(TourMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TourMainActivity.class).putExtra("item", 3)).setup().get();
		// A non-empty balance shows that the user's data has loaded.
		waitFor(() -> ((TextView) a.findViewById(R.id.balance)).length() > 0);
		tapInOrder(a, new Object[][] {
				{ R.id.indent, "我的订单", BillActivity.class },
				{ R.id.obligation, "待付款", BillActivity.class },
				{ R.id.my_favorite, "我的收藏", CollectActivity.class },
				{ R.id.reimburse, "申请退款", RefundActivity.class },
				{ R.id.set, "应用设置", PersonalDataActivity.class },
				{ R.id.regards, "关于我们", AboutUsActivity.class } });
	}

	@Test
	public void myEnterpriseShowsEachEntry() {
		TourismEnterpriseScreens.login();
		final MineFragment a = Robolectric.buildActivity(MineFragment.class).setup().get();
		// enterpriseId becomes "e1" once the user's enterprise is known. Entries tapped before
		// that could act without it.
		waitFor(() -> "e1".equals(a.enterpriseId));
		tapInOrder(a, new Object[][] {
				{ R.id.mine_collect, "收藏的产品", EnterpriseCollectActivity.class },
				{ R.id.mine_qiye, "收藏的企业", EnterpriseCollectActivity.class },
				{ R.id.mine_liuyan, "企业留言", MineEnterpriseMessageActivity.class } });
	}
}
