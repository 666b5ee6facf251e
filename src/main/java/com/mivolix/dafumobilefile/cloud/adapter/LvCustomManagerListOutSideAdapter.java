/*
 * Groups a list of customers into runs that share the same letter and shows each run as one row:
 * the letter as a title above a nested ListView fed by LvCustomManagerInsideAdapter. The
 * constructor runs the grouping once into list_in, and getCount, getItem and getView then read
 * only list_in. The grouping compares each customer only with the one before it, so customers with
 * the same letter join one group only when they sit next to each other in the input. Each nested
 * list is resized to the total height of its rows, so it shows every customer of its group without
 * scrolling inside the outer list.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.CustomerGroup;
import com.mivolix.dafumobilefile.cloud.entity.Customers;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class LvCustomManagerListOutSideAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Customers> list_get;// 存取客户集合
    /**
     * Customers of the group being built; a fresh list is made whenever a new letter starts, so
     * each finished group keeps its own list.
     */
    private ArrayList<Customers> list_set;

    /**
     * group is the CustomerGroup being filled; list_in holds the finished groups, one per outer
     * row, in input order.
     */
    private CustomerGroup group;
    private List<CustomerGroup> list_in;

    /**
     * Inner adapter made by the latest getView call; it is replaced on every bind.
     */
    private LvCustomManagerInsideAdapter adapter_inside;

    public LvCustomManagerListOutSideAdapter(Context context, List<Customers> list) {
        this.context = context;
        // The list passed in must be an ArrayList or this cast throws ClassCastException; the
        // reference is kept as given.
        this.list_get = (ArrayList<Customers>) list;
        divideCustomersToDifferentTeam();
    }

    /**
     * Rebuilds list_in from list_get. Example with letters A, A, B: m=0 opens group A with the
     * first customer, m=1 matches A and joins it, m=2 differs so group A (two customers) is stored
     * and group B opened, and m=3 equals the size and stores B, giving two groups. Each customer's
     * letter must be non-null, since toString and equals are called on it.
     */
    public void divideCustomersToDifferentTeam() {

        // Made anew on every call, so earlier groups are dropped; a null or empty input leaves it
        // empty and the outer list shows no rows.
        list_in = new ArrayList<CustomerGroup>();

        if (list_get != null && list_get.size() > 0) {

            if (list_get.size() == 1) {
                // 将第一个item看成一部分
                group = new CustomerGroup();
                list_set = new ArrayList<Customers>();
                group.setLetter(list_get.get(0).getLetter().toString());// 设置首字母
                list_set.add(list_get.get(0));// 将首字母相同的客户作为一组
                group.setList(list_set);// 把客户集合（具有相同首字母的）作为参数传入客户子组对象，实现客户子组对象的实例化
                list_in.add(group);// 将客户子组对象作为客户父组对象的属性
            } else {
                // The loop runs one step past the last index; at m == size no element is read and
                // only the still-open group is stored.
                for (int m = 0; m <= list_get.size(); m++) {
                    if (m == 0) {
                        // 重新开始分组，初始化客户child组对象
                        group = new CustomerGroup();
                        list_set = new ArrayList<Customers>();
                        group.setLetter(list_get.get(m).getLetter().toString());// 设置首字母
                        list_set.add(list_get.get(m));// 将第一个item存入set集合
                    }
                    if (m >= 1) {
                        if (m == list_get.size()) {
                            // 如果是集合的最后一个元素，则特殊处理，
                            group.setList(list_set);
                            list_in.add(group);
                        } else {
                            // 如果不是集合的第一个元素，则判断与前一个的首字母是否一致，如果一致则加入同一个分类，不一致则分为不同类
                            if (list_get.get(m).getLetter().equals(list_get.get(m - 1).getLetter())) {
                                // 如果是首字母相同的一部分，加入相同分类，即存入相同set
                                list_set.add(list_get.get(m));
                            } else {
                                // 如果首字母不同，则新写入一个客户子组对象，同时初始化接受它的集合
                                group.setList(list_set);
                                list_in.add(group);
                                // The finished group is added to list_in before group and list_set
                                // are replaced; in the other order it would be lost.
                                group = new CustomerGroup();
                                group.setLetter(list_get.get(m).getLetter().toString());
                                list_set = new ArrayList<Customers>();
                                list_set.add(list_get.get(m));// 将新的首字母的第一个元素存入新的set集合
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list_in.size();
    }

    @Override
    public Object getItem(int position) {
        return list_in.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row through its ViewHolder, but always builds a new inner adapter, because
     * a recycled row may now show a different group.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cloud_adaper_find_enterprise_listview_out, null);
            viewholder = new ViewHolder();
            viewholder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_list_top);
            viewholder.lv_inside = (ListView) convertView
                    .findViewById(R.id.lv_find_enterprise_in);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.tv_title.setText(list_in.get(position).getLetter().toString());

        viewholder.lv_inside.setDivider(new ColorDrawable(Color
                .parseColor("#F2F2F2")));
        viewholder.lv_inside.setDividerHeight(1);
        adapter_inside = new LvCustomManagerInsideAdapter(context,
                list_in.get(position).getList());
        viewholder.lv_inside.setAdapter(adapter_inside);

        // Must run after setAdapter, because the height is computed by reading the adapter back
        // from the ListView.
        setListViewHeightBasedOnChildren(viewholder.lv_inside);

        return convertView;
    }

    /**
     * Sizes the ListView to show all its rows: each row is created through the adapter, measured,
     * and the heights are summed, plus one divider between each pair. Example: three rows of 60 px
     * with a 1 px divider give 180 + 1 × 2 = 182 px.
     */
    private void setListViewHeightBasedOnChildren(ListView lvTeam) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lvTeam.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, lvTeam);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports the height it
            // wants.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvTeam.getLayoutParams();
        params.height = totalHeight + (lvTeam.getDividerHeight() * (listAdapter.getCount() - 1));
        lvTeam.setLayoutParams(params);
    }

    /**
     * Holds the title and nested list found in a row, so a recycled row skips findViewById.
     */
    public class ViewHolder {

        private TextView tv_title;
        private ListView lv_inside;

    }
}
