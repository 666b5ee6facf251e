/*
 * Shows a store introduction in a WebView. onCreate first loads the "introduce" extra into the
 * WebView directly as HTML. It then starts DecodeTask with that same value, the enterprise service
 * endpoint and the WebView. Tapping the back image closes the activity.
 */
package com.mivolix.dafumobilefile.ui.mall.experiencestore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.utils.task.DecodeTask;
import com.mivolix.dafumobilelife.R;

public class ExperienceStoreIntroduceActivity extends Activity implements View.OnClickListener{
	private WebView wv;
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mall_experiencestore_introduce);
		ModifyTopBar();
		wv=(WebView)findViewById(R.id.mall_experience_introduce_wv);
		String path=getIntent().getExtras().getString("introduce");
		// A null base URL means relative links in the content have no base to resolve against.
		wv.loadDataWithBaseURL(null, path, "text/html", "utf-8", null);
		new DecodeTask(ExperienceStoreIntroduceActivity.this, wv).execute(path,
				"http://api.mall-site.example/EnterpriseWebService.asmx");
	}
	private void ModifyTopBar() {
		ImageView leftIv = (ImageView) findViewById(R.id.left_img);
		leftIv.setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("企业介绍");
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.left_img){
			finish();
		}
	}
}
