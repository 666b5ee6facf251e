/*
 * Binds a List<Object> of DmPm entries into rows that show department and name. A null list gives
 * zero rows and makes removeItem do nothing. removeItem deletes an entry and refreshes the list.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class JobManageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every element must be a DmPm, or the cast in getView throws ClassCastException.
     */
    private List<Object> list;

    public JobManageAdapter(List<Object> list, Context context) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    public void removeItem(int index) {
        if (list != null) {
            // Removes by value, not index, so it drops the first element equal to the one at
            // index, which may be an earlier equal entry.
            list.remove(getItem(index));
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // The layout is inflated without a parent and is not attached, so its root layout
            // attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.job_manage_adapter, null, false);
            holder = new Holder();
            holder.deName = (TextView) convertView.findViewById(R.id.deName);
            holder.jobName = (TextView) convertView.findViewById(R.id.jobName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DmPm obj = (DmPm) list.get(position);
        holder.deName.setText(obj.getDepartment());
        holder.jobName.setText(obj.getName());
        return convertView;
    }

    private class Holder {
        private TextView deName, jobName;
    }
}
