/*
 * Delegates row building to the parent adapter, then hides the deName view on the row it returns.
 * Rows therefore differ from the parent's only in that one view.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivolix.dafumobilelife.R;

import java.util.List;

/**
 * 部门管理列表: the DmPm rows of JobManageAdapter with the department name only.
 */
public class DepartmentManageAdapter extends JobManageAdapter {

    public DepartmentManageAdapter(List<Object> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Runs on every call, not only when a row is first inflated, so a recycled row stays
        // hidden too.
        view.findViewById(R.id.deName).setVisibility(View.GONE);
        return view;
    }
}
