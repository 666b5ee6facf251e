/*
 * Shows the wallet balance string received in the "balance" intent extra and opens the withdrawal
 * screen when the withDraw view is tapped, passing the same string on. The inherited initHeader
 * sets the title before the click listener is attached.
 */
package com.mivolix.dafumobilefile.ui.pay.balance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class WalletBalanceActivity extends InitWalletHeadActivity implements
		View.OnClickListener {
	private TextView balance;
	private String bal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_balance);
		// The balance stays the raw String from the extra and is shown without formatting. If the
		// extra is absent, bal is null and that null is forwarded.
		bal = getIntent().getStringExtra("balance");
		balance = (TextView) findViewById(R.id.balance);
		balance.setText(bal);
		modifyTopBar();
	}

	private void modifyTopBar() {
		initHeader("帐户余额");
		instanceContrl();
	}

	private void instanceContrl() {
		TextView withDraw = (TextView) findViewById(R.id.withDraw);
		withDraw.setOnClickListener(this);
	}

	private class WalletActivit extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withDraw:
			// Passes bal rather than the TextView text, so WithDrawActivity receives the plain
			// string that it later parses as a float.
			startActivity(new Intent(this, WithDrawActivity.class).putExtra(
					"balance", bal));
			break;

		default:
			break;
		}
	}
}
