/*
 * Shows a list of enterprise types, one text row per type holding its geteTypes() value. The list
 * reference is kept as given, and each method reads it directly.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.EnterpriseType;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class LvEnterpriseTypeAdapter extends BaseAdapter {

    private Context context;
    private List<EnterpriseType> typelist;

    public LvEnterpriseTypeAdapter(Context context, List<EnterpriseType> typelist) {
        this.context=context;
        this.typelist=typelist;
    }

    @Override
    public int getCount() {
        // typelist must be non-null, or size() throws here.
        return typelist.size();
    }

    @Override
    public Object getItem(int position) {
        if (typelist!=null) {
            return typelist.get(position);
        }
        return typelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when none is recycled and keeps its TextView in a ViewHolder tag, so
     * later binds only set the text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cloud_adapter_find_enterprise_type, null);
            vh = new ViewHolder();
            vh.tv_enterprise_type = (TextView) convertView.findViewById(R.id.tv_adapter_enterprise_type);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv_enterprise_type.setText(typelist.get(position).geteTypes());

        return convertView;
    }

    /**
     * Holds the one TextView of a row.
     */
    public class ViewHolder {

        private TextView tv_enterprise_type;

    }
}
