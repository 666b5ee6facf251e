/*
 * Opens a search screen over a contact list: onCreate reads the list passed in the "contacts"
 * intent extra, then initView binds the search field, the result list and the cancel label. The
 * only input handled is a tap on the cancel label, which closes the screen.
 */
package com.mivolix.dafumobilefile.ui.cloud.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.Contact;
import com.mivolix.dafumobilefile.ui.pulltorefish.XListView;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class CloudContactSearchActivity extends Activity implements OnClickListener {

	private EditText search_key_edt;
	private TextView cancel_txt;
	private XListView users_list;
	private List<Contact> contacts;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cloud_contact_search);
		Intent intent=getIntent();
		// The cast is unchecked, so the caller must put a serializable List of Contact under
		// "contacts". If the extra is missing, contacts stays null.
		contacts=(List<Contact>) intent.getSerializableExtra("contacts");
		initView();
	}


	private void initView() {
		cancel_txt=(TextView) findViewById(R.id.cancel_txt);
		// The activity is its own click listener, and onClick dispatches on the view id.
		cancel_txt.setOnClickListener(this);
		search_key_edt=(EditText) findViewById(R.id.search_key_edt);
		users_list=(XListView) findViewById(R.id.users_list);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_txt:
			finish();
			break;

		default:
			break;
		}
	}

}
