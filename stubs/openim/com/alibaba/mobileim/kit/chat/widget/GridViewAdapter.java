// Stand-in for com.alibaba.mobileim.kit.chat.widget.GridViewAdapter of the OpenIM (Alibaba Baichuan
// IM) kit, which can't be had here: the items of one page of the input bar's expand panel, each an
// icon over its label; an item's id is the ReplyBarItem's id.
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReplyBarItem> items;

    public GridViewAdapter(Context context, List<ReplyBarItem> items, NormalChattingDetailPresenter presenter) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(context));
            cell.addView(new TextView(context));
        }
        ReplyBarItem item = items.get(position);
        if (item.getItemImageRes() > 0) {
            ((ImageView) cell.getChildAt(0)).setImageResource(item.getItemImageRes());
        }
        ((TextView) cell.getChildAt(1)).setText(item.getItemLabel());
        return cell;
    }
}
