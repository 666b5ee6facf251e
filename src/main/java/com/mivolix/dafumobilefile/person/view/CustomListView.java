/*
 * Measures a ListView at the full height of all its rows rather than a scrolled window onto them.
 */
package com.mivolix.dafumobilefile.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView
 * 高度按内容完全展开
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec hold; with
		// AT_MOST the list may take as much height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(
		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, expandSpec);
		
	}

}
