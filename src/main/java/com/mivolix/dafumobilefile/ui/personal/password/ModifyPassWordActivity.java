/*
 * First step of changing the password: the user types a phone number, and the code checks its
 * format locally. GetBindPhone then fetches the number bound to the account. Only when the two
 * match does CheckCodeActivity open, with the number in the "phone" extra. A bad format or a
 * mismatch shows the prompt, and a failed request shows a network toast.
 */
package com.mivolix.dafumobilefile.ui.personal.password;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 密码修改页面
 */

public class ModifyPassWordActivity extends InitWalletHeadActivity implements
		View.OnClickListener {

	private EditText phone;
	private Button  next;
	private TextView prompt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_modify_password);

		initTopBar();
	}

	private void initTopBar() {
		initHeader("修改密码");
		initView();

	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		next = (Button) findViewById(R.id.next);
		prompt = (TextView) findViewById(R.id.prompty);

		next.setOnClickListener(this);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prompt.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			String phoneNum = phone.getText().toString().trim();
			// The number must be exactly 11 digits, start with 1 and have 3 to 9 as its second
			// digit. For example, "13900000000" passes and "12900000000" fails; matches() needs
			// the whole trimmed string to fit.
			Pattern pattern = Pattern.compile("^1[3-9][0-9]{9}");
			Matcher matcher = pattern.matcher(phoneNum);
			if (matcher.matches())
				new GetBindPhoneTask(phoneNum).execute();
			else
				prompt.setVisibility(View.VISIBLE);
			break;
		}
	}

	private class GetBindPhoneTask extends AsyncTask<String, Void, String> {

		private String phoneNum;

		/**
		 * The typed number comes in through the constructor, so execute() is called with no
		 * params.
		 */
		public GetBindPhoneTask(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("", false);
		}

		@Override
		protected String doInBackground(String... params) {

			// Only the account and the identifier are sent, and the reply carries the phone number
			// bound to the account.
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userName", DaFuApp.account);
			paramMap.put("identifiers", DaFuApp.identifier);

			System.out.println(paramMap);

			String resultVo = null;

			try {
				String json = WebService.getWebServiceToString(
						"http://safecenter.example/", "http://api.example/SafeCenterWebService.asmx",
						paramMap, "GetBindPhone");
				System.out.println(json);

				// 取返回内容中最后一个 :" 与最后一个 " 之间的号码
				resultVo = json.substring(json.lastIndexOf(":\"") + 2,
						json.lastIndexOf("\""));
			} catch (Exception e) {
				// Any failure, such as a null reply or substring indices out of range, ends here
				// and yields null, which onPostExecute treats as a network error.
				e.printStackTrace();
				resultVo = null;
			}

			return resultVo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			System.out.println(result);

			// There are three outcomes: the number matches and the flow goes on, it differs and
			// the prompt shows, or it is null and a toast shows with the prompt hidden.
			if (result != null)
				if (result.equals(phoneNum)) {
					prompt.setVisibility(View.INVISIBLE);
					Intent i = new Intent(ModifyPassWordActivity.this,
							CheckCodeActivity.class);
					i.putExtra("phone", phoneNum);
					startActivity(i);
				} else
					prompt.setVisibility(View.VISIBLE);
			else {
				prompt.setVisibility(View.INVISIBLE);
				Toast.makeText(ModifyPassWordActivity.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
