/*
 * Covers the personal data screen and the personal info screen against the "pay" server data,
 * after signing in. The first test checks the masked bound phone and which screen each row starts.
 * The other tests open the info screen through openInfo, which waits for the server's nickname,
 * and change one field at a time through the popup that type drives. Each change is checked as an
 * UpdateInfo request recorded by the server, and a refused QQ must send none.
 */
package com.mivolix.dafumobilefile.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.person.Screens;
import com.mivolix.dafumobilefile.ui.personal.password.ModifyPassWordActivity;
import com.mivolix.dafumobilelife.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServerRule;

/** The personal data screen shows the bound phone and opens the details, which are edited one at a time. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

	@Rule
	public StandInServerRule server = new StandInServerRule("pay");

	@Before
	public void signIn() {
		Screens.signIn();
	}

	@Test
	public void theBoundPhoneIsShownHiddenAndTheRowsOpenTheirScreens() {
		PersonalDataActivity screen = Screens.open(PersonalDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class));
		TextView phone = screen.findViewById(R.id.bindPhoneNum);
		// The middle digits of the bound number are masked with asterisks, so the masked form is
		// compared.
		Screens.until(() -> "138****0001".equals(phone.getText().toString()));
		// Each click is checked right after it, since getNextStartedActivity hands out intents in
		// the order they were started.
		screen.findViewById(R.id.info).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.modifyPwd).performClick();
		assertEquals(ModifyPassWordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.changePhone).performClick();
		assertEquals(ModificationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens the info screen and returns only once the nickname "小八" is shown, so callers get a
	 * loaded form.
	 */
	private static PersonalInfoActivity openInfo() {
		PersonalInfoActivity screen = Screens.open(PersonalInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
		TextView name = screen.findViewById(R.id.personal_name);
		Screens.until(() -> "小八".equals(name.getText().toString()));
		return screen;
	}

	/**
	 * Clicks the row, fills inputContent in the latest popup and presses sure. The same edit popup
	 * serves each text row.
	 */
	private static void type(PersonalInfoActivity screen, int row, String text) {
		screen.findViewById(row).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.inputContent)).setText(text);
		pop.getContentView().findViewById(R.id.sure).performClick();
	}

	@Test
	public void theDetailsAreShownAndANewNicknameIsSent() {
		PersonalInfoActivity screen = openInfo();
		assertEquals("北京市-北京市-朝阳区", ((TextView) screen.findViewById(R.id.personal_adress)).getText().toString());
		assertEquals("女", ((TextView) screen.findViewById(R.id.personal_sex)).getText().toString());
		assertEquals("12345678", ((TextView) screen.findViewById(R.id.personal_qq)).getText().toString());
		assertEquals("u7", ((TextView) screen.findViewById(R.id.personal_accounts)).getText().toString());

		type(screen, R.id.modifyName, "八哥");
		// The toast marks the UpdateInfo answer, and only after it is the request read.
		Screens.until(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.requests("SafeCenterWebService", "UpdateInfo").get(0);
		assertEquals("八哥", sent.get("name"));
		// Only the edited field carries a value, so qq goes as an empty string, while idfilters
		// still carries the user's id.
		assertEquals("", sent.get("qq"));
		assertEquals("id-7", sent.get("idfilters"));
	}

	@Test
	public void aQqOfLettersIsRefusedAndTheSexIsSentAsANumber() {
		PersonalInfoActivity screen = openInfo();
		// Letters in a QQ are refused on the screen with a toast, and no request is made.
		type(screen, R.id.qq_container, "abc");
		assertEquals("qq号码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("SafeCenterWebService", "UpdateInfo").isEmpty());

		// Sex has its own popup of choices instead of a text field. Male is sent as "1" and shown
		// as 男.
		screen.findViewById(R.id.sex_container).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.male)
				.performClick();
		Screens.until(() -> !server.requests("SafeCenterWebService", "UpdateInfo").isEmpty());
		assertEquals("1", server.requests("SafeCenterWebService", "UpdateInfo").get(0).get("sex"));
		assertEquals("男", ((TextView) screen.findViewById(R.id.personal_sex)).getText().toString());
	}
}
