package com.mivolix.dafumobilefile.ui.cloud.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.cloud.utils.DownLoadImgByImgUrlTask;
import com.mivolix.dafumobilelife.R;

/**
 * The picture attached to a notice or report, whole: loaded from its server path ("imgPath") as
 * the detail screen loads it; a tap closes it.
 */
public class MsgImageShowActicity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_image_show);
		ImageView image = (ImageView) findViewById(R.id.showImg);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String path = getIntent().getStringExtra("imgPath");
		if (path != null) {
			new DownLoadImgByImgUrlTask(this, image, null).execute(path);
		}
	}
}
