/*
 * Groups enterprises into runs of equal type and shows each run as one row: the type as a title
 * above a nested ListView fed by LvEnterpriseInsideAdapter, resized to the full height of its
 * rows. The constructor first sets every null type to "0" on the caller's own objects, then groups
 * once into grouplist, which getCount, getItem and getView read. Each enterprise is compared only
 * with the one before it, so equal types join one group only when they are adjacent in the input.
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

import com.mivolix.dafumobilefile.cloud.entity.Enterprise;
import com.mivolix.dafumobilefile.cloud.entity.EnterpriseGroup;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class LvEnterpriseOutsideAdapter extends BaseAdapter {

    private Context context;

    private List<Enterprise> list_get;
    /**
     * Enterprises of the group being built; a fresh list is made for each new type so finished
     * groups keep their own lists.
     */
    private List<Enterprise> list_set;

    private EnterpriseGroup group;
    /**
     * group is the EnterpriseGroup being filled; grouplist holds the finished groups, one per
     * outer row.
     */
    private List<EnterpriseGroup> grouplist;

    /**
     * Inner adapter made by the latest getView call; replaced on every bind.
     */
    private LvEnterpriseInsideAdapter adapter_inside;

    public LvEnterpriseOutsideAdapter(Context context, List<Enterprise> list) {
        this.context = context;
        this.list_get = list;

        // 类型为空的企业归入"0"类
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).geteType() == null) {
                list.get(i).seteType("0");
            }
        }

        divideEnterpriseToDifferentTeam();// 把获取的数据集合以分组的形式显示

    }

    @Override
    public int getCount() {
        return grouplist.size();
    }

    @Override
    public Object getItem(int position) {
        return grouplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds grouplist from list_get. Example with types "0", "0", "2", "0": the first two form
     * group "0", "2" forms its own, and the last "0" starts a new group, giving three groups,
     * since only neighbours are compared.
     */
    public void divideEnterpriseToDifferentTeam() {

        grouplist = new ArrayList<EnterpriseGroup>();

        if (list_get != null && list_get.size() > 0) {

            if (list_get.size() == 1) {
                group = new EnterpriseGroup();
                list_set = new ArrayList<Enterprise>();
                group.setType(list_get.get(0).geteType());
                list_set.add(list_get.get(0));
                group.setGroupList(list_set);
                grouplist.add(group);
            } else {
                // One step past the last index: at m == size nothing is read and only the open
                // group is stored.
                for (int m = 0; m <= list_get.size(); m++) {
                    if (m == 0) {
                        group = new EnterpriseGroup();
                        list_set = new ArrayList<Enterprise>();
                        group.setType(list_get.get(m).geteType());
                        list_set.add(list_get.get(m));
                    }
                    if (m >= 1) {
                        // 遍历结束后，将最后一个集合以新对象的形式加入到list中
                        if (m == list_get.size()) {
                            group.setGroupList(list_set);
                            grouplist.add(group);
                        } else {
                            // 根据前后两个元素对比，如果其值相同，则加入到同一个集合，否则加入到不同集合
                            if (list_get.get(m).geteType()
                                    .equals(list_get.get(m - 1).geteType())) {
                                // 加入相同的分类
                                list_set.add(list_get.get(m));
                            } else {
                                // 不加入同一个分类
                                group.setGroupList(list_set);
                                // The finished group is stored before group and list_set are
                                // replaced, or it would be lost.
                                grouplist.add(group);
                                group = new EnterpriseGroup();// 再newEnterpriseGroup，好重新接受类型
                                group.setType(list_get.get(m).geteType());
                                list_set = new ArrayList<Enterprise>();// 同上一个
                                list_set.add(list_get.get(m));// 新集合的首元素
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.cloud_adaper_find_enterprise_listview_out, null);
            viewHoder = new ViewHoder();
            viewHoder.tv_enterpriseTitle = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_list_top);
            viewHoder.lv_inner = (ListView) convertView
                    .findViewById(R.id.lv_find_enterprise_in);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        // The title is the raw type string, so enterprises whose type was null appear under "0".
        viewHoder.tv_enterpriseTitle.setText(grouplist.get(position).getType());

        // A new inner adapter is built on each bind, because a recycled row may show another
        // group.
        adapter_inside = new LvEnterpriseInsideAdapter(context, grouplist.get(
                position).getGroupList());
        viewHoder.lv_inner.setDivider(new ColorDrawable(Color
                .parseColor("#F2F2F2")));
        viewHoder.lv_inner.setDividerHeight(1);
        viewHoder.lv_inner.setAdapter(adapter_inside);

        // Runs after setAdapter, as the height is read from the adapter set on the ListView.
        setListViewHeightBasedOnChildren(viewHoder.lv_inner);

        return convertView;
    }

    /**
     * Holds the title and nested list found in a row for reuse.
     */
    public class ViewHoder {

        private TextView tv_enterpriseTitle;
        private ListView lv_inner;

    }

    /**
     * Sums the measured height of every row made by the adapter and adds one divider between each
     * pair; for example, four rows of 50 px with a 1 px divider give 200 + 3 = 203 px.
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
            // A spec of 0 means UNSPECIFIED, so each row reports the height it wants.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvTeam.getLayoutParams();
        params.height = totalHeight + (lvTeam.getDividerHeight() * (listAdapter.getCount() - 1));
        lvTeam.setLayoutParams(params);
    }
}
