/*
 * Shows the signed-in user's profile in read-only text views. When the views are set up, a
 * background task asks the web service for the user info of the current account, parses the reply
 * into user objects, and fills the views from the first one. A failed or empty reply shows a toast
 * instead. The text views register a click listener, but its handler is empty.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitTourHeadActivity;
import com.mivolix.dafumobilefile.entity.tourism.User;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformationActivity extends InitTourHeadActivity implements View.OnClickListener {

	public TextView accountNumber, name, location, minute, time, gender, number, email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_information);
		initHeader("个人信息");
		initView();
	}

	private void initView() {
		this.accountNumber = (TextView) this.findViewById(R.id.account_number);
		this.name = (TextView) this.findViewById(R.id.name);
		this.location = (TextView) this.findViewById(R.id.location);
		this.minute = (TextView) this.findViewById(R.id.minute);
		this.time = (TextView) this.findViewById(R.id.time);
		this.gender = (TextView) this.findViewById(R.id.gender);
		this.number = (TextView) this.findViewById(R.id.number);
		this.email = (TextView) this.findViewById(R.id.email);
		this.accountNumber.setOnClickListener(this);
		this.name.setOnClickListener(this);
		this.location.setOnClickListener(this);
		this.minute.setOnClickListener(this);
		this.time.setOnClickListener(this);
		this.gender.setOnClickListener(this);
		this.number.setOnClickListener(this);
		this.email.setOnClickListener(this);
		
		// Started after all views are found, because onPostExecute writes straight into them.
		new InfoTask().execute();
	}

	@Override
	public void onClick(View v) {
	}

	private class InfoTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... params) {
			// The request is identified only by the account and identifier held in the application
			// object, with no other parameters.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("idfilters", DaFuApp.identifier);
			List<Object> list = null;
			// Network and parsing errors are caught and logged, leaving the list null so the UI
			// shows the failure toast.
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.Tour/",
						"http://api.tour-service.example/TourWebService.asmx", map,
						"GetUserInfo");
				System.out.println(_jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, User.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// No progress dialog is shown for this task, so the fields simply stay empty until the
			// reply arrives.
			if (result != null) {
				User u = (User) result.get(0);
				accountNumber.setText(u.getId());
				name.setText(u.getName());
				location.setText(u.getAdd());
				minute.setText(u.getMinute());
				time.setText(u.getBirth());
				// The gender field is compared as text: exactly "true" shows male, and anything
				// else, including null, shows female.
				if (TextUtils.equals("true", u.getGender())) {
					gender.setText("男");
				} else {
					gender.setText("女");
				}
				number.setText(u.getQq());
				email.setText(u.getEmail());
			} else {
				Toast.makeText(PersonalInformationActivity.this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
