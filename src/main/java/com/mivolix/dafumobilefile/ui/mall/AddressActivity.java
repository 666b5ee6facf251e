/*
 * Lets the user add a new delivery address or edit an existing one, and sends it to the mall web
 * service. A non-empty id in the launching intent selects edit mode, and the other intent extras
 * prefill the form. Tapping the area row opens an area picker, whose answer comes back through
 * onActivityResult. Tapping confirm validates the fields in order and, if all pass, runs an
 * AddressTask. The task reads the id and areaCode fields at the time it runs.
 */
package com.mivolix.dafumobilefile.ui.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitMallHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.PhoneNumberOrEmail;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * @ClassName: AddressActivity
 * @Description: 添加和修改收货地址
 */
public class AddressActivity extends InitMallHeadActivity implements
		View.OnClickListener {

	/**
	 * A non-empty id from the intent sets the header and button text, chooses EditAddrById over
	 * AddAddr, and is sent as the id parameter.
	 */
	private String id ="";
	private String name = "";
	private String province = "";
	private String city ="";
	private String area = "";
	private String areaCode = "";
	private String address = "";
	/**
	 * email holds the text of the postcode field, both when prefilled from the intent and when
	 * read back for checking and sending.
	 */
	private String email = "";
	private String phone ="";
	/**
	 * moblie fills mobilePhone and phone fills tel, both in the prefill and in the request.
	 */
	private String moblie ="";
	public ImageView back;
	public EditText nameEdt;
	public LinearLayout addressLayout;
	public TextView areaTxt;
	public EditText postcode;
	public EditText street;
	public EditText mobilePhone;
	public EditText tel;
	public Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);

		id = getIntent().getStringExtra("id");
		confirm = (Button) findViewById(R.id.confirm);
		// 添加或者修改标记
		if (!TextUtils.isEmpty(id)) {
			initHeader("修改地址");
			confirm.setText("确认修改");
		} else {
			initHeader("添加地址");
			confirm.setText("确认添加");

		}
		initView();
	}

	private void initView() {
		nameEdt = (EditText) findViewById(R.id.name);
		name = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
			nameEdt.setText(name);
		}

		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		areaTxt = (TextView) findViewById(R.id.area_txt);
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		areaCode = getIntent().getStringExtra("areaCode");
		// The area is prefilled only when all three parts are present; the joined form
		// province-city-area is what the confirm handler later splits on hyphens.
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(area)) {
			areaTxt.setText(new StringBuilder(province).append("-").append(city)
					.append("-").append(area));
		}
		street = (EditText) findViewById(R.id.street);
		address = getIntent().getStringExtra("address");
		if (!TextUtils.isEmpty(address)) {
			street.setText(address);
		}
		postcode = (EditText) findViewById(R.id.postcode);
		email = getIntent().getStringExtra("email");
		if (!TextUtils.isEmpty(email)) {
			postcode.setText(email);
		}
		mobilePhone = (EditText) findViewById(R.id.mobile_phone);
		moblie = getIntent().getStringExtra("moblie");
		if (!TextUtils.isEmpty(moblie)) {
			mobilePhone.setText(moblie);
		}
		tel = (EditText) findViewById(R.id.tel);
		phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			tel.setText(phone);
		}

		confirm.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == addressLayout) {
			// 选择地址
			startActivityForResult(new Intent(this,
					MallSelectAreaActivity.class), 1);
		} else if (v == confirm) {
			// 确认添加或者修改
			name = nameEdt.getText().toString();
			String areaStr = areaTxt.getText().toString();
			address = street.getText().toString();
			email = postcode.getText().toString();
			moblie = mobilePhone.getText().toString();
			phone = tel.getText().toString();
			// Checks run in a fixed order and only the first failure is reported, so each tap
			// flags at most one field.
			if (TextUtils.isEmpty(name)) {
				nameEdt.setError(Html.fromHtml("<font color=red>请填写收货人</font>"));
			} else if (TextUtils.isEmpty(areaStr)
					|| TextUtils.equals(areaStr, "请选择地区")) {
				// Red text plus the placeholder marks the area as missing; the placeholder counts
				// as empty on the next tap, and onActivityResult sets the colour back to black.
				areaTxt.setTextColor(0xffff0000);
				areaTxt.setText("请选择地区");
			} else {

				// The split relies on the hyphen format; for "A-B-C" the three parts replace
				// province, city and area, while a shorter result leaves the later fields at their
				// earlier values.
				String[] areaS = areaStr.split("-");
				if (areaS.length >= 1) {
					province = areaS[0];
				}
				if (areaS.length >= 2) {
					city = areaS[1];
				}
				if (areaS.length >= 3) {
					area = areaS[2];
				}
				// The landline is optional; when given it must start with an area code beginning
				// with 0, then an optional hyphen, the local number, and optionally a hyphen with
				// one to four extension digits.
				if (!TextUtils.isEmpty(phone)
						&& !Pattern
								.compile(
										"(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$)")
								.matcher(phone).matches()) {
					tel.setError("固话错误，格式：0100-1000000");
				} else if (!TextUtils.isEmpty(moblie)
						&& !Pattern.compile("^1[3-9][0-9]{9}").matcher(moblie)
								.matches()) {
					// Reached when the mobile number is non-empty and isn't 1, a digit from 3 to 9
					// and nine more digits; for example 13812345678 passes and 12812345678 fails.
					mobilePhone.setError("手机号错误，请输入11位的手机号");
				} else if (TextUtils.isEmpty(address)) {
					street.setError(Html
							.fromHtml("<font color=red>请填写收货地址</font>"));
				} else if (TextUtils.isEmpty(email)
						|| !Pattern.compile("^[1-9]\\d{5}").matcher(email).matches()) {
					// The postcode is required and must be six digits with a non-zero first digit:
					// 123456 passes, 023456 fails.
					postcode.setError(Html
							.fromHtml("<font color=red>请正确填写6位邮编~</font>"));
				} else if (TextUtils.isEmpty(moblie)
						&& TextUtils.isEmpty(phone)) {
					// Each number is optional on its own, but at least one of them must be filled
					// in.
					mobilePhone.setError(Html
							.fromHtml("<font color=red>请填写联系电话~</font>"));
				} else if (!TextUtils.isEmpty(moblie)
						&& !PhoneNumberOrEmail.isPhoneNumber(moblie)) {
					mobilePhone.setError(Html
							.fromHtml("<font color=red>请填写正确的联系电话~</font>"));
				} else {
					// 提交添加或修改
					if (!TextUtils.isEmpty(id)) {
						// The array order name, province, city, area, address, email, phone,
						// moblie must match the indexes read in doInBackground.
						new AddressTask("EditAddrById")
								.execute(new String[] { name, province, city,
										area, address, email, phone, moblie});
					} else {
						new AddressTask("AddAddr")
								.execute(new String[] { name, province, city,
										area, address, email, phone, moblie});
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the picker started in onClick; its display text comes back under
		// area and its code under code, which is later sent as areacode.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String area = data.getStringExtra("area");
			areaCode = data.getStringExtra("code");
			areaTxt.setText(area);
			areaTxt.setTextColor(0xff000000);
		}
	}

	/**
	 * 添加或修改地址的异步请求
	 * */
	private class AddressTask extends AsyncTask<String, Void, String> {
		/**
		 * Web-service method name, AddAddr or EditAddrById, passed on unchanged to WebService.
		 */
		private String method;

		public AddressTask(String _method) {
			this.method = _method;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// id is read from the activity rather than from params, so it is sent only in edit
			// mode.
			if (!TextUtils.isEmpty(id)) {
				map.put("id", id);
			}
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("name", params[0]);
			map.put("province", params[1]);
			map.put("city", params[2]);
			map.put("area", params[3]);
			map.put("areacode", areaCode);
			map.put("address", params[4]);
			map.put("email", params[5]);
			map.put("phone", params[6]);
			map.put("moble", params[7]);
			try {
				String jsonData = WebService.getWebServiceToString(
						"http://mall.example/",
						"http://api.mall.example/MallWebService.asmx", map, method);
				System.out.println(jsonData);
				// result stays null if the call or the parsing throws, and onPostExecute reports
				// that as a server error.
				result = ParseJsonCommon.parseJsonToString(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgress();
			// Only the string 0 counts as success and closes the screen; any other non-empty value
			// is shown as a failed operation.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(AddressActivity.this, "服务器异常，操作失败", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals("0", result)) {
				Toast.makeText(AddressActivity.this, "操作成功!", Toast.LENGTH_SHORT).show();
				finish();

			} else {
				Toast.makeText(AddressActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
