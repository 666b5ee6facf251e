package com.mivolix.dafumobilefile.adapter.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilelife.R;

import java.util.List;

/**
 * Lists the posts (DmPm) of a space as CloudDMAdapter lists its departments: the post with its
 * department, and its duties. A row opens nothing; a null list shows as empty.
 */
public class CloudPMAdapter extends CloudDMAdapter {
	private Context context;

	public CloudPMAdapter(List<Object> _list, Context _context) {
		super(_list, _context);
		this.context = _context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_dmlist_item, null, false);
		}
		DmPm post = (DmPm) getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(new StringBuilder(post.getName()).append("(").append(post.getDepartment()).append(")"));
		((TextView) convertView.findViewById(R.id.description)).setText(new StringBuilder("岗位职责：").append(post.getDescription()));
		return convertView;
	}
}
