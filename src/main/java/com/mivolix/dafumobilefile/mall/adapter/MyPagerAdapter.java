/*
 * Supplies a ViewPager with a fixed list of ImageViews, each of which must carry a Switcher in its
 * tag before paging starts. instantiateItem loads the banner for that Switcher into its view,
 * wires a click handler and adds the view to the pager; destroyItem detaches it again. The click
 * handler reads the Switcher back from the tag and chooses between a special-performance screen,
 * the login screen and a web page.
 */
package com.mivolix.dafumobilefile.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.mall.activity.WebViewActivityWebView;
import com.mivolix.dafumobilefile.mall.entity.Switcher;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.mall.MallSpecialperformanceActivity;
import com.mivolix.dafumobilefile.ui.newpage.activity.LoginActivity;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;

import java.util.List;

/**
 * 描述: 活动专区头部图片轮播适配器.
 *
 */
public class MyPagerAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> imageViewList = null;

	public MyPagerAdapter(Context context, List<ImageView> imageViewList) {
		super();
		this.context = context;
		this.imageViewList = imageViewList;
	}

	@Override
	public int getCount() {
		return imageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The items are the ImageViews themselves, as instantiateItem returns them.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView imageView = imageViewList.get(position);
		// The tag must be a Switcher here; a null tag makes getImgUrl throw.
		Switcher switcher = (Switcher) imageView.getTag();
		String imgUrl = "https://img.shop.example"
				+ switcher.getImgUrl();
		// The tag is cleared only while loadImg runs and is restored right after, so the click
		// handler still finds the Switcher.
		imageView.setTag(null);
		ImageLoader.getInstance(context.getApplicationContext()).loadImg(imgUrl, imageView);
		imageView.setTag(switcher);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Switcher item = null;
				try {
					item = (Switcher) imageView.getTag();
					Log.i("TAG", "ID:" + item.getId() + " Link:"
							+ item.getLink()+" Login:"+item.getLogin());
					// A null link disables the banner entirely, even when its id is not "0".
					if (item.getLink() == null) {
						return;
					}
					// Any id other than "0" opens the special-performance screen with that id;
					// only id "0" falls through to link handling.
					if (!TextUtils.equals("0", item.getId())) {
						context.startActivity(new Intent(context, 
								MallSpecialperformanceActivity.class)
								.putExtra("id", item.getId()));

						return;
					}
					if (!TextUtils.isEmpty(item.getLink())) {
						// Login "1" requires an account. With none, the login screen opens;
						// otherwise "?uid=" plus the account is appended to the link, e.g. account
						// u1 gives link + "?uid=u1".
						if (TextUtils.equals(item.getLogin(), "1")) {
							if (TextUtils.isEmpty(DaFuApp.account)) {// 未登录
								Intent intent = new Intent(context,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								return;
							} 
							Intent intent = new Intent(context,
									WebViewActivityWebView.class);
							intent.putExtra("url", item.getLink()
									+ "?uid=" + DaFuApp.account);
							intent.putExtra("name", item.getName());	
							intent.putExtra("info", item.getShareinfo());
							intent.putExtra("imgUrl",
									item.getShareimgUrl());
							context.startActivity(intent);
							return;
						}
						
						Log.i("TAG", "跳转!");
						Intent intent = new Intent(context,
								WebViewActivityWebView.class);
						intent.putExtra("url", item.getLink());
						intent.putExtra("name", item.getName());
						intent.putExtra("info", item.getShareinfo());
						intent.putExtra("imgUrl", item.getShareimgUrl());
						context.startActivity(intent);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
		// The view may still sit in an older parent. All of that parent's children are removed,
		// not only this view, before addView, which would otherwise throw for a view that already
		// has a parent.
		ViewGroup parent = (ViewGroup) imageView.getParent();
		if (parent != null) {
			parent.removeAllViews();
			Log.w("viewpage", "!!!removeAllView!!!");
		}
		container.addView(imageView);
		return imageView;
	}
}
