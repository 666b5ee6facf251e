/*
 * Shows a full-screen popup holding a ListView fed by the caller's adapter, pushed down by a top
 * margin equal to the common head height. Item taps reach the list only after
 * setOnItemClickListener() is called. They are then passed unchanged to the
 * OnOpePopItemClickListener if one is set, and the popup stays open.
 */
package com.mivolix.dafumobilefile.mall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivolix.dafumobilelife.R;

public class ListOpePop extends PopupWindow implements AdapterView.OnItemClickListener {

    private OnOpePopItemClickListener onOpePopItemClickListener;
    private ListView ope_list;
    /**
     * Static so the constructor can assign it inside the super() argument; each new instance
     * overwrites it.
     */
    private static View list_view;

    @SuppressLint("InflateParams")
    public ListOpePop(Context context, BaseAdapter adapter) {
        super(list_view =
                        LayoutInflater.from(context)
                                .inflate(R.layout.list_pop_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ope_list = (ListView) list_view.findViewById(R.id.ope_list);
        ope_list.setAdapter(adapter);
        // The cast requires the list's parent in list_pop_layout to be a LinearLayout, otherwise
        // it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ope_list.getLayoutParams();
        // getDimension returns pixels as a float, which the int cast truncates.
        params.topMargin = (int) context.getResources().getDimension(R.dimen.space_common_head_height);
        ope_list.setLayoutParams(params);
    }

    public void setOnItemClickListener() {
        // Until this runs the list has no item-click listener, so taps are not forwarded even when
        // a callback is set.
        ope_list.setOnItemClickListener(this);
    }

    public void setOnOpePopItemClickListener(OnOpePopItemClickListener onOpePopItemClickListener) {
        this.onOpePopItemClickListener = onOpePopItemClickListener;
    }


    public interface OnOpePopItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onOpePopItemClickListener != null) {
            onOpePopItemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
