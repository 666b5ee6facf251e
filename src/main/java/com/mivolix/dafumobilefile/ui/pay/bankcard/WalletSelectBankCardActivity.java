/*
 * Shows the banks available for adding a card in a grid loaded from the GetBankList service and
 * lets the user mark one. Tapping nextTurn then opens WalletWriteAccoutActivity with the marked
 * bank's name. selPos links the grid tap to the next-step click, and nextTurn does nothing until a
 * bank is marked. The right header text finishes the screen.
 */
package com.mivolix.dafumobilefile.ui.pay.bankcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.mivotro.common.utils.DataAdapter;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;
import java.util.List;

public class WalletSelectBankCardActivity extends InitWalletHeadActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	public DataAdapter adapter;
	public TextView nextTurn;
	public GridView gvSelectBank;
	/**
	 * Adapter position of the marked bank; -1 until the first tap.
	 */
	private int selPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_select_bank_card);
		modifyTopBar();
	}

	/**
	 * 处理头部
	 */
	private void modifyTopBar() {
		initHeader("添加银行卡");
		rightTxt.setText("取消");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		this.gvSelectBank = (GridView) this.findViewById(R.id.gvSelectBank);
		this.gvSelectBank.setOnItemClickListener(this);
		nextTurn = (TextView) this.findViewById(R.id.nextTurn);
		nextTurn.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		// The load starts after gvSelectBank is found, so onPostExecute can attach the adapter to
		// it.
		new WalletSelectBankCardActivit().execute();
		this.findViewById(R.id.nextTurn).setOnClickListener(this);

	}

	/**
	 * 初始化viewdata.
	 */
	public void initAdapter(List<Object> _list) {
		adapter = new DataAdapter(this, _list,
				R.layout.tianjiayinhangkazibuju, new DataAdapter.InitViewData() {

					@Override
					public void initViewData(View _convertView,
							List<Object> _objList, int _position) {
						// Each bound row gets a white background. Marking a bank is shown only by
						// the abcd image, not by the background.
						_convertView.setBackgroundColor(Color.WHITE);
						TextView name = (TextView) _convertView
								.findViewById(R.id.name);
						ImageView abcd = (ImageView) _convertView
								.findViewById(R.id.abcd);
						// The row keeps its abcd marker as its tag, so onItemClick can hide or
						// show it from the row view.
						_convertView.setTag(abcd);
						GetBankLis bank = (GetBankLis) _objList
								.get(_position);
						name.setText(bank.getName());
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == nextTurn) {
			// With no bank marked the tap is ignored silently. The name is read from the adapter's
			// list at selPos and is the only extra passed on.
			if (selPos != -1) {
				startActivity(new Intent(WalletSelectBankCardActivity.this,
						WalletWriteAccoutActivity.class).putExtra("name",
						((GetBankLis) adapter.getList().get(selPos)).getName()));
			}
		} else if (v == rightTxt) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (selPos != -1) {
			// The adapter position is converted to a visible-child index by subtracting the first
			// visible position. A previous row scrolled off screen gives null and is skipped.
			View selView = parent.getChildAt(selPos
					- parent.getFirstVisiblePosition());
			if (selView != null) {
				((ImageView) selView.getTag()).setVisibility(View.GONE);
			}
		}

		// Tapping the bank already marked hides its marker and then shows it again, so it stays
		// marked.
		selPos = position;

		((ImageView) view.getTag()).setVisibility(View.VISIBLE);
	}

	private class WalletSelectBankCardActivit extends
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
						"GetBankList");
				System.out.println("数据-->:" + _jsonData);
				list = ParseJsonCommon.parseJson(_jsonData, GetBankLis.class);
			} catch (Exception e) {
				System.out.println(e);
				return null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			if (result != null) {
				initAdapter(result);
				gvSelectBank.setAdapter(adapter);
			} else {
				Toast.makeText(WalletSelectBankCardActivity.this,
						"获取银行列表失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
