/*
 * Base activity for the cloud-space screens that provides a shared header with a back image, a
 * right image and a title. A subclass calls initHeaderTitle after setting its own layout, which
 * must contain the same header ids. setRightImgVisibility works only after that call. Clicking the
 * back image finishes the activity, while clicks on the right image reach the default branch and
 * do nothing.
 */
package com.mivolix.dafumobilefile.ui.cloud.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilelife.R;

/**
 * 云空间界面公共的顶部类
 *
 */
public class CloudInitHeadActivity extends Activity implements View.OnClickListener {

	private ImageView left_back_img;

	private ImageView right_head_img;

	private TextView head_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A subclass that calls setContentView again replaces this layout, so header views are
		// looked up later in initHeaderTitle rather than here.
		setContentView(R.layout.layout_cloud_space_head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化顶部的头信息
	 */
	protected void initHeaderTitle(String name) {
		
		left_back_img = (ImageView) findViewById(R.id.left_back_img);
		right_head_img = (ImageView) findViewById(R.id.right_head_img);
		head_title = (TextView) findViewById(R.id.head_title);
		
		left_back_img.setOnClickListener(this);
		right_head_img.setOnClickListener(this);
		
		head_title.setText(name);
	}
	
	/**
	 * 设置右边图片的显示
	 */
	protected void setRightImgVisibility(){
		// right_head_img is null until initHeaderTitle has run.
		right_head_img.setVisibility(View.VISIBLE);
	}
}
