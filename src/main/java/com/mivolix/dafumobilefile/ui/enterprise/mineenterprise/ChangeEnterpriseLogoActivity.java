/*
 * Shows the current picture named by an Intent extra, lets the user pick a replacement from the
 * device gallery, shows it at once and uploads it. Subclasses change type, titleText and urlExtra
 * before calling super.onCreate, since onCreate reads them. The picked Uri is turned into a file
 * path, which goes to UpLoadImageTask with type and the "id" extra and back to the caller as the
 * "path" extra.
 */
package com.mivolix.dafumobilefile.ui.enterprise.mineenterprise;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.common.InitEnterpriseHeadActivity;
import com.mivolix.dafumobilefile.utils.task.UpLoadImageTask;
import com.mivolix.dafumobilelife.R;

/**
 * 修改企业LOGO: shows the enterprise's logo ("logoUrl"); the picture the user picks is shown and
 * sent with UpLoadImageTask for the enterprise "id".
 */
public class ChangeEnterpriseLogoActivity extends InitEnterpriseHeadActivity implements View.OnClickListener {
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int PICK = 1;
	/** UpdateImg's type of the picture this screen changes. */
	protected String type = "logo";
	protected String titleText = "修改企业LOGO";
	/**
	 * Read in onCreate, so a subclass must set these before super.onCreate.
	 */
	protected String urlExtra = "logoUrl";
	private ImageView picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_enterprise_image);
		initHeader(titleText);
		picture = (ImageView) findViewById(R.id.picture);
		findViewById(R.id.choose).setOnClickListener(this);
		String url = getIntent().getStringExtra(urlExtra);
		if (url != null) {
			// The extra is a server-relative path, so the host is prefixed; imageLoader and
			// options are inherited.
			imageLoader.displayImage("http://www.enterprise.example" + url, picture, options);
		}
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the picture and the result unchanged.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String path = pathOf(data.getData());
		if (path == null) {
			return;
		}
		picture.setImageURI(Uri.parse("file://" + path));
		// Upload arguments go in the order type, path, enterprise id.
		new UpLoadImageTask(this).execute(type, path, getIntent().getStringExtra("id"));
		// The result is set as soon as a picture is picked, before the asynchronous upload ends.
		setResult(RESULT_OK, new Intent().putExtra("path", path));
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
