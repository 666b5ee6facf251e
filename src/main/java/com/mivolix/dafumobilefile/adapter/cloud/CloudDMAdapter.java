/*
 * Lists DmPm entries, each showing its name with the description in parentheses and a line naming
 * the person in charge. Tapping either text opens CloudDmMemberActivity with the entry's id. The
 * list is kept by reference, so removeItem also changes the caller's list. Rows are recycled
 * through a Holder kept as the row tag.
 */
package com.mivolix.dafumobilefile.adapter.cloud;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilefile.ui.cloud.dm.CloudDmMemberActivity;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class CloudDMAdapter extends BaseAdapter {
	private List<Object> list;
	private Context context;
	public CloudDMAdapter(List<Object> _list,Context _context){
		this.list = _list;
		this.context = _context;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be created before data arrives.
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list != null?list.get(position):null;
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * Removes by object, not by index: getItem fetches the element, then List.remove(Object) drops
	 * its first equal occurrence, which may be an earlier duplicate. The list is then told to
	 * redraw.
	 */
	public void removeItem(int position) {
		if (list != null) {
			list.remove(getItem(position));
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_dmlist_item, null, false);
			h.name = (TextView) convertView.findViewById(R.id.name);
			h.description = (TextView) convertView.findViewById(R.id.description);
			h.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(h);
		}
		else {
			h = (Holder) convertView.getTag();
		}
		final DmPm dmpm = (DmPm) list.get(position);
		// For name A and description B the line reads A(B).
		h.name.setText(new StringBuilder(dmpm.getName()).append("(").append(dmpm.getDescription()).append(")"));
		h.description.setText(new StringBuilder("负责人：").append(dmpm.getPerson()));
		// Both listeners are set again on every bind and capture the final dmpm, so a recycled row
		// opens the entry now at its position.
		h.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,CloudDmMemberActivity.class).putExtra("id", dmpm.getId()));
			}
		});
		h.description.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,CloudDmMemberActivity.class).putExtra("id", dmpm.getId()));
			}
		});
		return convertView;
	}
	private class Holder {
		 private TextView name;
		 private TextView description;
		 private LinearLayout layout;
	}
}
