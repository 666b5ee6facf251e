/*
 * Shows a picker of three bill type names and hands the tapped one back to the caller. initView
 * wraps each name in a map under the key "name", which the SimpleAdapter binds to the row's text
 * view. onItemClick reads that same key from the tapped item, puts it in the result intent as
 * "name" with RESULT_OK and closes the screen.
 */
package com.mivolix.dafumobilefile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BillTypeActivity extends InitWalletHeadActivity implements
		AdapterView.OnItemClickListener {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_select);
		initHeader("类型");
		initView();
	}

	private String[] nameStr = new String[] { "全部", "交易账单", "提现账单" };

	private void initView() {

		list = (ListView) findViewById(R.id.list);

		ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < nameStr.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", nameStr[i]);
			al.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, al,
				R.layout.text_layout, new String[] { "name" },
				new int[] { R.id.text_view });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// What goes back is the display text, not the position: tapping position 1 returns "交易账单",
		// not 1.
		SimpleAdapter adapter = (SimpleAdapter) parent.getAdapter();
		HashMap<String, String> map = (HashMap<String, String>) adapter
				.getItem(position);
		String name = map.get("name");
		Intent intent = new Intent();
		intent.putExtra("name", name);
		setResult(RESULT_OK, intent);
		this.finish();
	}

}
