/*
 * Builds one horizontal row with a view for each adapter item, each at a fixed size. It also joins
 * the items' "image" values into one comma-separated string. Tapping an item opens the image
 * details screen and passes that item's index plus the whole joined string.
 */
package com.mivolix.dafumobilefile.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.adapter.ImageAdapter;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.tourism.ImageDetailsActivity;

import java.util.Map;

/**
 * 旅游图片layout
 * 
 */
public class ImageLayout extends LinearLayout {

	private Context context;
	private ImageAdapter adapter;
	private StringBuilder builder = new StringBuilder();
	private boolean isNotFirst = false;

	public ImageLayout(Context context, AttributeSet atts) {
		super(context, atts);
		this.context = context;
	}

	public void setAdapter(ImageAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		// Resetting the builder and the flag lets setAdapter run again without old paths leaking
		// into the new list.
		builder.setLength(0);
		isNotFirst = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<String, String> iamp = adapter.getItem(i);
			final int position = i;
			// The flag puts a comma only between entries, so images "a" and "b" become "a,b".
			if (isNotFirst) {
				builder.append(",");
			}
			builder.append(iamp.get("image"));
			isNotFirst = true;
			View v = adapter.getView(i, null, null);
			v.setPadding(10, 0, 10, 0);
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImageDetailsActivity.class);
					intent.putExtra("position", position);
					// This is read at click time, so the string holds every item's path, not only
					// those added before this one.
					intent.putExtra("path", builder.toString());
					context.startActivity(intent);
				}
			});
			this.setOrientation(HORIZONTAL);
			// Example: width 1080 at ratio 1 gives 360 - 15 = 345 wide and 100 high.
			addView(
					v,
					DaFuApp.screenWidth / 3
							- (int) (DaFuApp.screenDensityDpiRadio * 15),
					(int) (DaFuApp.screenDensityDpiRadio * 100));
		}
	}
}
