/*
 * Shows one row per Contact with the department name and an inner ListView holding that contact's
 * users through a new ContactsAdapter. After binding, the inner list's height is set to the
 * measured height of all its items plus dividers, so every user shows without scrolling inside the
 * outer row. The department label is then set to the height of the inner list's first item.
 * setDataSource must be called before the list asks for rows, since getCount reads
 * contacts.size().
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.Contact;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class ContactsNestedAdapter extends BaseAdapter{
    private Context context;
    private List<Contact> contacts;
    private ContactsAdapter adapter;

    public ContactsNestedAdapter(Context context) {
        this.context = context;
    }

    public void setDataSource(List<Contact> contacts) {
        this.contacts = contacts;
    }

    private class ViewHolder {
        public TextView department;
        public ListView nestedListView;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_contacts_nested_item, null);
            holder.department = (TextView) convertView.findViewById(R.id.department);
            holder.nestedListView = (ListView) convertView.findViewById(R.id.nestedListView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.department.setText(contacts.get(position).getName());
        // A new inner adapter is built on every bind; the field keeps only the most recent one.
        adapter = new ContactsAdapter(context);
        // With no users, the inner list has no adapter, so both sizing calls below return early.
        if (contacts.get(position).getUser() != null && contacts.get(position).getUser().length != 0) {
            // The contact's name is passed as the department that ContactsAdapter adds to the
            // detail intent.
            adapter.setDataResource(contacts.get(position).getCircleID(), contacts.get(position).getName(), contacts.get(position).getUser());
            adapter.notifyDataSetChanged();
            holder.nestedListView.setAdapter(adapter);
        } else {
            // Clearing the adapter stops a recycled row from still showing the previous contact's
            // users.
            holder.nestedListView.setAdapter(null);
        }
        // Must come after setAdapter, since both sizing methods read the adapter that was just
        // set.
        this.setListViewHeightBasedOnChildren(holder.nestedListView);

        setChildrenSameHeight(holder.nestedListView, holder.department);

        // Setting a listener makes the label clickable, so taps on it are handled here, where they
        // do nothing.
        holder.department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
    /**
     * 根据第一个Item的高度来设置指定View的高度
     * */
    private void setChildrenSameHeight(ListView listView, View viewOne) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Builds a fresh first item; measure(0, 0) uses an unspecified size, so the height is the
        // item's natural height.
        View firstItem = listAdapter.getView(0, null, listView);
        firstItem.measure(0, 0);
        totalHeight = firstItem.getMeasuredHeight();
        ViewGroup.LayoutParams params = viewOne.getLayoutParams();
        params.height = totalHeight;
        viewOne.setLayoutParams(params);
    }
    /**
     * 重新计算ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each item is built fresh through getView just to be measured, so one extra view is
        // inflated per user.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()是数据项的个数
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 items of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }
}
