/*
 * Groups visit records by the month in their time string and shows each month as one row: the
 * month followed by "月" above a nested ListView fed by LvVistRecordInsideAdapter and sized to the
 * full height of its rows. The constructor reads the month and day out of each vTime, then
 * overwrites each record's vTime with its day part on the caller's objects, and only then groups
 * records by comparing each month with the one before it. getCount, getItem and getView read the
 * resulting groupList.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.VisitRecord;
import com.mivolix.dafumobilefile.cloud.entity.VisitRecordGroup;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class LvVistRecordOutsideAdapter extends BaseAdapter {

    private Context context;

    private List<VisitRecord> list_get;
    private List<VisitRecord> list_set;

    private List<VisitRecordGroup> groupList;
    private VisitRecordGroup vgroup;

    private LvVistRecordInsideAdapter adapter_in;

    /**
     * vMonth gets an entry only for times of at least 7 characters, so its indices match the
     * records only while every earlier time is that long; vDay gets one entry per record.
     */
    private ArrayList<String> vMonth;
    private ArrayList<String> vDay;

    public LvVistRecordOutsideAdapter(Context context, List<VisitRecord> list) {
        this.context = context;
        this.list_get = list;

        vMonth = new ArrayList<String>();
        vDay = new ArrayList<String>();

        // Each vTime must be non-null, since length() is called on it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getvTime().length() >= 7) {
                // Characters at indices 5 and 6; for a time shaped like yyyy-MM-dd this is MM.
                String month = list.get(i).getvTime().substring(5, 7);
                vMonth.add(month);
            }

            if (list.get(i).getvTime().length() >= 10) {
                // Characters at indices 8 and 9, the dd of yyyy-MM-dd; shorter times are kept
                // whole as the day.
                String day = list.get(i).getvTime().substring(8, 10);
                vDay.add(day);
            } else {
                vDay.add(list.get(i).getvTime());
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (vDay.size() > i) {
                // Replaces each record's time with its day, which the inner adapter then shows;
                // the months are already saved in vMonth.
                list.get(i).setvTime(vDay.get(i));
            }
        }
        divideEnterpriseToDifferentTeam();
    }

    /**
     * Example with months "03", "03", "02": i=0 opens group "03", i=1 matches and joins it, i=2
     * differs so group "03" with two records is stored and group "02" opened, and at the last
     * index "02" is stored. A record whose index has no month in vMonth joins no group, and a
     * first record without one gets an empty date.
     */
    public void divideEnterpriseToDifferentTeam() {

        groupList = new ArrayList<VisitRecordGroup>();

        if (list_get != null) {
            for (int i = 0; i < list_get.size(); i++) {
                if (i == 0) {
                    vgroup = new VisitRecordGroup();
                    list_set = new ArrayList<VisitRecord>();
                    vgroup.setDate(vMonth.size() > i ? vMonth.get(i) : "");
                    list_set.add(list_get.get(i));
                }

                if (i >= 1 && list_get.size() >= 1) {
                    if (vMonth.size() > i) {
                        if (vMonth.get(i).equals(vMonth.get(i - 1))) {
                            // 如果月份相同，则放在同一个集合中
                            list_set.add(list_get.get(i));
                        } else {
                            // 反之则不同放
                            if (vMonth.size() > i) {
                                vgroup.setList(list_set);
                                groupList.add(vgroup);
                                vgroup = new VisitRecordGroup();
                                vgroup.setDate(vMonth.get(i));
                                list_set = new ArrayList<VisitRecord>();
                                list_set.add(list_get.get(i));
                            }
                        }
                    }
                }

                // The open group is stored at the last index; a single record opens and stores its
                // group in the same pass, and an empty list produces no groups.
                if (i == list_get.size() - 1) {
                    vgroup.setList(list_set);
                    groupList.add(vgroup);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cloud_adapter_find_visit_main_out, null);
            viewholder = new ViewHolder();
            viewholder.lv_in = (ListView) convertView.findViewById(R.id.lv_find_visit_record_in);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_find_visit_month);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // For month "03" the title reads "03月".
        viewholder.tv_time.setText(groupList.get(position).getDate() + "月");

        // A new inner adapter is built per bind, since a recycled row may show another month.
        adapter_in = new LvVistRecordInsideAdapter(context, groupList.get(position).getList());
        viewholder.lv_in.setAdapter(adapter_in);

        setListViewHeightBasedOnChildren(viewholder.lv_in);

        return convertView;
    }

    /**
     * Sums each row's height measured with an UNSPECIFIED spec and adds one divider between rows;
     * for example, two rows of 80 px with a 2 px divider give 160 + 2 = 162 px.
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
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvTeam.getLayoutParams();
        params.height = totalHeight + (lvTeam.getDividerHeight() * (listAdapter.getCount() - 1));
        lvTeam.setLayoutParams(params);
    }

    /**
     * Holds the month title and nested list found in a row for reuse.
     */
    public class ViewHolder {

        private TextView tv_time;
        private ListView lv_in;

    }
}
