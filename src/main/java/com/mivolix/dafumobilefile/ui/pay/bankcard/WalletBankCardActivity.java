/*
 * Lists the user's bound bank cards from GetBankByUser and lets a tap make a card the default
 * through SetDefaultBank, marking the tapped row with its moreng image. The right header image and
 * the addCard view both open WalletSelectBankCardActivity. onRestart reloads the list so that
 * cards added there appear. The list field holds the last successful result and is what
 * onItemClick indexes.
 */
package com.mivolix.dafumobilefile.ui.pay.bankcard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletBankCardActivity extends InitWalletHeadActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView bankCardList;
	public DataAdapter adapter;
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Adapter position of the row whose marker is showing; -1 before any tap.
	 */
	private Integer selPos = -1;
	private TextView noHasCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_bank_card);
		modifyTopBar();

	}

	/**
	 * 处理头部样式
	 */
	private void modifyTopBar() {
		initHeader("银行卡");
		rightImg.setImageResource(R.drawable.white_cross);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setOnClickListener(this);
		// The views are looked up here, before the list task starts at the end of this method, so
		// onPostExecute finds them set.
		bankCardList = (ListView) this.findViewById(R.id.bankCardList);
		this.findViewById(R.id.addCard).setOnClickListener(this);
		noHasCard = (TextView) this.findViewById(R.id.noHasCard);
		bankCardList.setOnItemClickListener(this);
		// 获取已经绑定的银行卡列表
		new WalletBankCardActivit().execute();

	}

	public void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(this, _list, R.layout.content,
				new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						ImageView photograph = (ImageView) _convertView
								.findViewById(R.id.logo);
						TextView name = (TextView) _convertView
								.findViewById(R.id.name);
						TextView count = (TextView) _convertView
								.findViewById(R.id.count);
						ImageView moreng = (ImageView) _convertView
								.findViewById(R.id.moreng);
						// The row keeps its marker ImageView as its tag, so onItemClick can toggle
						// it from the row view alone.
						_convertView.setTag(moreng);
						// The logo is set to 64 times the density ratio in pixels; a ratio of 1.5
						// gives 96×96.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) (DaFuApp.screenDensityDpiRadio * 64),
								(int) (DaFuApp.screenDensityDpiRadio * 64));
						photograph.setLayoutParams(params);
						GetBankBy bank = (GetBankBy) _objList.get(_position);
						name.setText(bank.getName());
						String number = bank.getNumber();
						// Shows only the last four characters of the card number.
						count.setText(number.substring(
								number.length() - 4, number.length()));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_img:
			startActivity(new Intent(this, WalletSelectBankCardActivity.class));
			break;
		case R.id.addCard:
			startActivity(new Intent(this, WalletSelectBankCardActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list is replaced only by a successful load, so position indexes the same data the
		// adapter shows.
		String ids = ((GetBankBy) list.get(position)).getId();

		// The request is sent first and the marker moves whatever the server answers. A failure
		// shows only a toast.
		new WalletBankCardActiv().execute(ids);
		if (selPos != -1) {
			// getChildAt takes an index among visible children, so the adapter position is offset
			// by the first visible one. For example, selPos 5 with first visible 3 gives child 2.
			// A row scrolled off screen returns null and is skipped.
			View oldView = parent.getChildAt(selPos
					- parent.getFirstVisiblePosition());
			if (oldView != null) {
				((ImageView) oldView.getTag()).setVisibility(View.GONE);
			}
		}
		((ImageView) view.getTag()).setVisibility(View.VISIBLE);
		selPos = position;

	}

	// 返回时重新获取银行卡列表
	@Override
	protected void onRestart() {
		super.onRestart();
		// 刷新列表
		new WalletBankCardActivit().execute();

	}

	// 设置默认银行
	private class WalletBankCardActiv extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			map.put("id", params[0]);
			System.out.println(map);
			String res = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.FuBao/",
						"https://service.example:448/FuBaoWebService.asmx", map,
						"SetDefaultBank");
				System.out.println("数据-->:" + _jsonData);
				res = ParseJsonCommon.parseJsonToString(_jsonData);
			} catch (Exception e) {
				System.out.println(e);
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result or exactly "1" shows the failure toast. "0" or any other string is
			// silent.
			if (result == null || (!TextUtils.isEmpty(result)
					&& !TextUtils.equals(result, "0")
					&& TextUtils.equals(result, "1"))) {
				Toast.makeText(WalletBankCardActivity.this, "设置失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	// 获取已绑定的银行卡列表
	private class WalletBankCardActivit extends
			AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DaFuApp.account);
			map.put("identifiers", DaFuApp.identifier);
			System.out.println(map);
			List<Object> list = null;
			try {
				String _jsonData = WebService.getWebServiceToString(
						"http://Taifook.FuBao/",
						"https://service.example:448/FuBaoWebService.asmx", map,
						"GetBankByUser");
				System.out.println("数据-->:" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, GetBankBy.class);
			} catch (Exception e) {
				System.out.println(e);
				return null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			// A failed load keeps the previous list, adapter and visibility and only shows
			// noHasCard.
			if (result != null) {
				list = result;
				noHasCard.setVisibility(View.GONE);
				bankCardList.setVisibility(View.VISIBLE);
				initAdapter(result);
				bankCardList.setAdapter(adapter);

			} else {
				noHasCard.setVisibility(View.VISIBLE);
			}
		}

	}
}
