package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import static com.mivolix.dafumobilefile.ui.tourism.P3Screens.onScreen;
import static com.mivolix.dafumobilefile.ui.tourism.P3Screens.rows;
import static com.mivolix.dafumobilefile.ui.tourism.P3Screens.started;
import static com.mivolix.dafumobilefile.ui.tourism.P3Screens.tap;
import static com.mivolix.dafumobilefile.ui.tourism.P3Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivolix.dafumobilefile.ui.tourism.P3Screens;
import com.mivolix.dafumobilelife.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServerRule;

/** 我的企业's news and products (opened from 我的企业 with the enterprise's id): each row's edit and delete; the news form's picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MineEnterpriseListsTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("p3");

	/** The screen's list, once its one row is laid out. */
	private static ListView listOf(Class<? extends Activity> type) {
		P3Screens.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", "e1");
		ListView list = Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.xlist);
		waitFor(() -> rows(list).size() == 1 && list.getChildCount() > 1);
		return list;
	}

	@Test
	public void aNewsRowIsDeletedAfterAskingAndAProductRowAsksBeforeItsEdit() {
		ListView news = listOf(MineEnterprisenNewsActivity.class);
		onScreen(news.getChildAt(1).findViewById(R.id.news_editor));
		tap(onScreen(news.getChildAt(1).findViewById(R.id.news_delete)));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_ok_btn).performClick();
		assertEquals(MineEnterpriseReleaseNewsActivity.class.getName(), started((Activity) news.getContext()).getComponent().getClassName());
		assertEquals(0, rows(news).size());

		ListView products = listOf(MineEnterpriseProductActivity.class);
		onScreen(products.getChildAt(1).findViewById(R.id.delete));
		tap(onScreen(products.getChildAt(1).findViewById(R.id.editor)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(products).size());

		onScreen(Robolectric.setupActivity(NewsActivity.class).findViewById(R.id.tupian));
	}
}
