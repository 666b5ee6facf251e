/*
 * Tests the logged-in user's enterprise details screen. It loads the enterprise, and its right_txt
 * button saves the form through UpdateEnterprise. That request must travel over TLS and carry the
 * edited address and business range. An unchanged form sends the loaded big and small industry
 * names and the county. A result from the industry picker replaces the industry that the next save
 * sends.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import static com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.ui.tourism.TourismEnterpriseScreens;
import com.mivolix.dafumobilelife.R;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServerRule;

/** 企业资料 (from 我的企业): the user's enterprise's details, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class MineEnpriterDetailActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("tourism-enterprise");

	@Test
	public void savingSendsTheEditedDetails() {
		TourismEnterpriseScreens.login();
		MineEnpriterDetailActivity a = Robolectric.buildActivity(MineEnpriterDetailActivity.class).setup().get();
		EditText address = a.findViewById(R.id.address_detail);
		// The save must wait for the loaded values, or it would send an empty form.
		waitFor(() -> "七星区1号".equals(address.getText().toString()));

		address.setText("七星区2号");
		((EditText) a.findViewById(R.id.range)).setText("茶叶批发");
		a.findViewById(R.id.right_txt).performClick();
		waitFor(() -> server.requests("EnterpriseWebService", "UpdateEnterprise").size() == 1);
		Map<String, String> sent = server.requests("EnterpriseWebService", "UpdateEnterprise").get(0);
		assertEquals("七星区2号", sent.get("address"));
		assertEquals("茶叶批发", sent.get("business"));
		// overTls gives one flag per UpdateEnterprise request; the single save went over TLS.
		assertEquals(List.of(true), server.overTls("EnterpriseWebService", "UpdateEnterprise"));
	}

	@Test
	public void savingSendsTheEnterprisesIndustryAndAreaAndThenThePickedIndustry() {
		TourismEnterpriseScreens.login();
		MineEnpriterDetailActivity a = Robolectric.buildActivity(MineEnpriterDetailActivity.class).setup().get();
		TextView industry = a.findViewById(R.id.industry);
		// The industry view joins the big and small industry names with a space.
		waitFor(() -> "农业 茶叶".equals(industry.getText().toString()));
		a.findViewById(R.id.right_txt).performClick();
		waitFor(() -> server.requests("EnterpriseWebService", "UpdateEnterprise").size() == 1);
		Map<String, String> sent = server.requests("EnterpriseWebService", "UpdateEnterprise").get(0);
		assertEquals(List.of("农业", "茶叶", "七星区"), List.of(sent.get("BigIndustryName"), sent.get("SmallIndustryName"), sent.get("County")));

		// Called directly with request code 1, as the industry picker would return it: group 2 工业,
		// child 21 陶瓷.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("groupId", "2").putExtra("group", "工业")
				.putExtra("childId", "21").putExtra("child", "陶瓷"));
		a.findViewById(R.id.right_txt).performClick();
		waitFor(() -> server.requests("EnterpriseWebService", "UpdateEnterprise").size() == 2);
		sent = server.requests("EnterpriseWebService", "UpdateEnterprise").get(1);
		// The next save sends the picked group id and child name, while the city stays as loaded.
		assertEquals(List.of("2", "陶瓷", "桂林市"), List.of(sent.get("BigIndustryID"), sent.get("SmallIndustryName"), sent.get("city")));
	}
}
