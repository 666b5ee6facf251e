/*
 * Builds one row per Department in the adapter's list: the title shows the department name, and an
 * inner ListView lists the members' nicknames through a fresh ArrayAdapter. The list starts empty.
 * setDataSource swaps in a new list, and rows change only after the caller notifies the adapter.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.Department;
import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员: one row per department, its title over a list of its members' nicknames.
 */
public class MembersNestedAdapter extends CloudListAdapter<Department> {

    /**
     * Starts with an empty list, so getCount returns 0 until setDataSource supplies departments.
     */
    public MembersNestedAdapter(Context context) {
        super(context, new ArrayList<Department>());
    }

    /**
     * Only stores the list; callers notify.
     */
    public void setDataSource(List<Department> departments) {
        this.list = departments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied; recycled rows skip this and are refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_contacts_nested_item, null);
        }
        Department department = list.get(position);
        ((TextView) convertView.findViewById(R.id.department)).setText(department.getDepartment());
        // Rebuilt on each call, so a department whose members array is null gets an empty inner
        // list, and a recycled row never keeps another department's names.
        List<String> names = new ArrayList<String>();
        if (department.getMembers() != null) {
            for (SpaceMember member : department.getMembers()) {
                names.add(member.getUserNickName());
            }
        }
        ListView members = (ListView) convertView.findViewById(R.id.nestedListView);
        // A new adapter per call keeps the inner list matched to the department at this position,
        // whatever row the view last showed.
        members.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        return convertView;
    }
}
