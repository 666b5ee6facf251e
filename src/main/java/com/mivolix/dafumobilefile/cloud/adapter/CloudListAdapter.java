package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The list adapters of the cloud screens: the rows are the items of one list, and their head
 * images come from the image host.
 */
public abstract class CloudListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    protected CloudListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoaderUtil.getImageLoader(context);
        options = ImageLoaderUtil.getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Loads the image at the relative path from the image host, or shows the default avatar when
     * the path is empty, so a recycled row never keeps another row's picture.
     */
    protected void showHead(String path, ImageView view) {
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(R.drawable.avatar_default);
        } else {
            imageLoader.displayImage("https://img.example" + path, view, options);
        }
    }
}
