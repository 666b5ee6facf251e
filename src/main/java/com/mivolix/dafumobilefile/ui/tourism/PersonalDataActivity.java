/*
 * Shows the personal data screen with five clickable images, where one of them opens the personal
 * information screen and the others only print a message to standard output.
 */
package com.mivolix.dafumobilefile.ui.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.common.InitCloudHeadActivity;
import com.mivolix.dafumobilelife.R;

public class PersonalDataActivity extends InitCloudHeadActivity implements View.OnClickListener {

	public ImageView camera,next, password, mobile,jiantouleft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		initHeader("个人资料");
		initView();
	}

	/**
	 * Each image registers this activity as its listener, so every tap goes through the identity
	 * checks in onClick.
	 */
	private void initView() {
		this.camera = (ImageView) this.findViewById(R.id.camera);
		this.next = (ImageView) this.findViewById(R.id.next);
		this.password = (ImageView) this.findViewById(R.id.password);
		this.mobile = (ImageView) this.findViewById(R.id.mobile);
		this.jiantouleft = (ImageView) this.findViewById(R.id.jiantouleft);
		this.camera.setOnClickListener(this);
		this.next.setOnClickListener(this);
		this.password.setOnClickListener(this);
		this.mobile.setOnClickListener(this);
		this.jiantouleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so only the fields assigned in initView can match.
		if (v == this.camera)
			System.out.println("点击了拍照");
		else if (v == this.next) {
			// Only this branch navigates; it opens the screen that loads and shows the user's
			// profile.
			Intent intent = new Intent(this, PersonalInformationActivity.class);
			startActivity(intent);
		}else if (v == this.password) {
			System.out.println("点击了修改密码");
		} else if (v == this.mobile) {
			System.out.println("绑定的手机");
		} else if (v == this.jiantouleft) {
			System.out.println("修改绑定的手机");
		}
	}

}
