/*
 * Shows the contact tab of an enterprise detail screen and lets the user leave the enterprise a
 * message. When its view is built, it takes the enterprise id from the hosting
 * EnterpriseDetailActivity, finds its views and starts EnterpriseTsk. That task fetches the
 * enterprise with "GetEnterpriseModel", stores it in ent and fills the phone, mobile, email, site
 * and address rows, hiding each empty row. The address and phone rows read ent, so before the load
 * succeeds their taps do nothing. The send button checks the three inputs and then starts
 * MessageTask, which posts them with "AddMessage" and treats a reply of "0" as success.
 */
package com.mivolix.dafumobilefile.ui.enterprise.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.BaseFragment;
import com.mivolix.dafumobilefile.entity.enterprise.Enterprise;
import com.mivolix.dafumobilefile.ui.enterprise.navigation.GeoCoderActivity;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilefile.view.dialog.ChoiceDialog;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterpriseContactFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent as EnterID in both requests; it comes from the host activity and stays null if the
	 * intent had no "id" extra.
	 */
	private String id;
	private TextView phone;/** 企业联系电话*/
	private TextView mobile;/** 企业联系手机*/
	private TextView email;/** 企业邮箱*/
	private TextView add;/** 企业地址*/
	private EditText msgName;/** 姓名*/
	private EditText contactPhone;/** 手机*/
	private EditText content;/** 留言内容*/
	/**
	 * Null until a load returns a list; then it holds the first parsed element.
	 */
	public Enterprise ent;
	private LinearLayout enterprise_add;/** 导航布局*/
	private TextView net;/** 网站*/
	private LinearLayout enterprise_net;
	private LinearLayout emailContainer;/** 邮件布局*/
	private LinearLayout telephoneContainer;/** 电话布局*/
	private LinearLayout moblieContainer;/** 手机布局*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.enterprise_detail_contact, null);
		// The fragment only works inside EnterpriseDetailActivity; any other host makes this cast
		// throw.
		id = ((EnterpriseDetailActivity)getActivity()).getEnterpriseId();
		setTopBarInfo(root);
		return root;
	}
	/**
	 * Besides the title and message inputs, this calls initView, so the enterprise load starts
	 * every time onCreateView runs.
	 */
	private void setTopBarInfo(View root) {
		TextView title =(TextView)root.findViewById(R.id.title);
		title.setText("联系方式");
		root.findViewById(R.id.left_layout).setOnClickListener(this);
		msgName = (EditText)root.findViewById(R.id.msgName);
		contactPhone = (EditText)root.findViewById(R.id.contactPhone);
		content = (EditText)root.findViewById(R.id.inputMsg);
		root.findViewById(R.id.msgBtn).setOnClickListener(this);
		initView(root);
	}
	private void initView(View root) {
		phone = (TextView)root.findViewById(R.id.enterprise_phone);
		mobile = (TextView)root.findViewById(R.id.enterprise_mobile);
		email = (TextView)root.findViewById(R.id.enterprise_email);
		net = (TextView)root.findViewById(R.id.net);
		// Without LinkMovementMethod the anchor set into net later would show but not open when
		// tapped.
		net.setMovementMethod(LinkMovementMethod.getInstance());
		add = (TextView)root.findViewById(R.id.add);
		enterprise_add = (LinearLayout)root.findViewById(R.id.enterprise_add);
		enterprise_net = (LinearLayout)root.findViewById(R.id.enterprise_net);
		emailContainer = (LinearLayout)root.findViewById(R.id.emailContainer);
		telephoneContainer = (LinearLayout)root.findViewById(R.id.telephoneContainer);
		moblieContainer = (LinearLayout)root.findViewById(R.id.moblieContainer);
		enterprise_add.setOnClickListener(this);
		telephoneContainer.setOnClickListener(this);
		moblieContainer.setOnClickListener(this);
	    // Runs after every view field above is assigned, because onPostExecute writes into them.
	    new EnterpriseTsk().execute();
	}
	/**
	 * 异步请求
	 */
	private class EnterpriseTsk extends AsyncTask<Void, Void, List<Object>>
	{

		/**
		 * 耗时操作间显示进度条
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		/**
		 * 数据获取
		 */
		@Override
		protected List<Object> doInBackground(Void... params)
		{
			// Stays null when the request or the parse throws, since the catch below is empty;
			// onPostExecute then shows the timeout toast.
			List<Object> list = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			System.out.println(map);
			try
			{
				String result = WebService
						.getWebServiceToString("http://ws.example/",
								"http://api.example/EnterpriseWebService.asmx",
								map, "GetEnterpriseModel");
				System.out.println(result);
				// The reply is parsed into a list of Enterprise objects; only the first is used
				// later.
				list = ParseJsonCommon.parseJson(result, Enterprise.class);
			} catch (Exception e)
			{
			}
			return list;
		}

		/**
		 * 数据获取后，界面的初始化
		 */
		@Override
		protected void onPostExecute(List<Object> result)
		{
			super.onPostExecute(result);
			dismissProgress();
			// A screen left before the answer came has no activity any more: nothing is shown.
			if (getActivity() == null) {
				return;
			}
			if (result != null)
			{
				// Only the first element is read, so a list with more entries shows just the first
				// enterprise.
				ent = (Enterprise) result.get(0);
				// The address is HTML-escaped before the red suffix is added, so markup inside it
				// shows as plain text; a null address leaves only the suffix.
				add.setText(Html.fromHtml(TextUtils.htmlEncode(ent.getAddress() == null ? "" : ent.getAddress())+"<font color='red'>(导航)</font>"));
				// Each row after this follows one rule: a non-empty value is shown, and an empty
				// or null value hides the whole container, so that row can no longer be tapped.
				if (!TextUtils.isEmpty(ent.getPhone())) {
					phone.setText(ent.getPhone());
				} else {
					telephoneContainer.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(ent.getMobile())) {
					mobile.setText(ent.getMobile());
				} else {
					moblieContainer.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(ent.getEmail())){
					System.out.println(ent.getEmail());
					email.setText(ent.getEmail());
				} else {
				    emailContainer.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(ent.getNet())) {
					StringBuilder sb = new StringBuilder();
					// The link target is the fixed prefix followed by the escaped site value; for
					// example, a value of "/co" gives the prefix plus "/co".
					sb.append("<a href='http://www.site.example");
					sb.append(ent.getNet()==null ? "" : TextUtils.htmlEncode(ent.getNet()));
					sb.append("'>企业网站</a>");
					net.setText(Html.fromHtml(sb.toString()));
				} else {
				    enterprise_net.setVisibility(View.GONE);
				}
			} else
			{
				// A null list reaches this branch whether the network call or the parse failed, so
				// both show the same toast.
				Toast.makeText(getActivity(), "数据获取超时", Toast.LENGTH_SHORT).show();
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			// Back does not close the screen: it switches the host to the first tab, index 0.
			EnterpriseDetailActivity eda = (EnterpriseDetailActivity)getActivity();
			eda.setShowItem(EnterpriseDetailActivity.EnterpriseItem.ONE);
			break;
		case R.id.msgBtn:
			// Eleven digits: a 1, then 3 to 9, then nine digits. For example, 13812345678
			// and 14712345678 pass. matches() tests the untrimmed text, so surrounding
			// spaces fail.
			String regex = "^1[3-9][0-9]{9}";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(contactPhone.getText().toString());
			// Checks run in order (name, phone present, phone format, content), and the first
			// failure shows its toast and returns, so only one problem is reported per tap.
			if("".equals(msgName.getText().toString().trim()))
			{
				Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			else if("".equals(contactPhone.getText().toString().trim()))
			{
				Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(!"".equals(contactPhone.getText().toString().trim()) && !m.matches())
			{
				Toast.makeText(getActivity(), "你输入的手机号码不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(content.getText().toString().trim()))
			{
				Toast.makeText(getActivity(), "留言内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!"".equals(msgName.getText()) && !"".equals(contactPhone.getText())) {
				// MessageTask reads the three inputs when its background step runs, not at the
				// moment of the tap.
				new MessageTask().execute();
			}
			
			break;
		case R.id.enterprise_add:
			// Uses ent, which is set only after the load returns a result; until then the tap does
			// nothing.
			if(ent==null){
				break;
			}
			// City name, address and enterprise name go as extras to GeoCoderActivity.
			startActivity(new Intent(getActivity(), GeoCoderActivity.class).putExtra("cityName", ent.getCityName()).putExtra("address", ent.getAddress()).putExtra("name", ent.getName()));
			break;
		case R.id.telephoneContainer:
			if(ent==null){
				break;
			}
			// The phone row is hidden when the phone is empty, so a tap here comes only with a
			// non-empty phone.
			ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), ent.getPhone() == null ? "13000000000" : ent.getPhone(),"确定", "取消");
			choiceDialog.setBgTransparent(false);
			choiceDialog.open();
			choiceDialog.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {
				@Override
				public void oKOnClick()
				{
					Intent intent = new Intent();
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + (ent.getPhone() == null ? "13000000000" : ent.getPhone())));
					startActivity(intent);
				}
				
				@Override
				public void cancelOnClick() {}
			});
			break;
		case R.id.moblieContainer:
			if(ent==null){
				break;
			}
			// Same flow as the telephone row, but it uses the mobile number.
			ChoiceDialog choiceDialog1 = new ChoiceDialog(getActivity(), ent.getMobile() == null ? "13000000000" : ent.getMobile(),"确定", "取消");
			choiceDialog1.setBgTransparent(false);
			choiceDialog1.open();
			choiceDialog1.setBtnOnClickListener(new ChoiceDialog.BtnClickListener() {
				@Override
				public void oKOnClick()
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + (ent.getMobile() == null ? "13000000000" : ent.getMobile())));
					startActivity(intent);
				}
				
				@Override
				public void cancelOnClick() {}
			});
			break;
		}

	}
	
	/**
	 * 异步请求
	 */
	private class MessageTask extends AsyncTask<Void, Void, String>
	{

		/**
		 * 耗时操作间显示进度条
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgress(R.string.empty_string, true);
		}

		/**
		 * 数据获取
		 */
		@Override
		protected String doInBackground(Void... params)
		{
			// Stays null if the request or the parse throws; onPostExecute then shows nothing.
			String reString = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("EnterID", id);
			map.put("name", msgName.getText().toString());
			map.put("phone", contactPhone.getText().toString());
			map.put("content", content.getText().toString());
			try
			{
				String result = WebService
						.getWebServiceToString("http://ws.example/",
								"http://api.example/EnterpriseWebService.asmx",
								map, "AddMessage");
				System.out.println(result);
				// The reply is reduced to one string; onPostExecute treats "0" as success and any
				// other value as failure.
				reString = ParseJsonCommon.parseJsonToString(result);
			} catch (Exception e)
			{
			}
			return reString;
		}

		/**
		 * 数据获取后，界面的初始化
		 */
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			dismissProgress();
			if (getActivity() == null) {
				return;
			}
			// A null result shows no toast, so a failed request gives no feedback.
			if (result != null)
			{
				if(TextUtils.equals("0", result))
				{
					Toast.makeText(getActivity(), "留言成功~~~", Toast.LENGTH_SHORT).show();
					// Inputs are cleared only on success, so after a failure the user can send the
					// same text again.
					msgName.setText("");
					contactPhone.setText("");
					content.setText("");
				}
				else
				{
					Toast.makeText(getActivity(), "留言失败~~~", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
