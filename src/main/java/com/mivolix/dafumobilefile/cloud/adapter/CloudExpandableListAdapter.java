/*
 * Backs an expandable list in which groups are departments and children are members, each stored
 * as a map of strings, and member selection is kept in each child map's "select" value ("1" means
 * selected). Group rows count their selected children to choose the select-all icon. In
 * multi-select mode, tapping that icon writes "1" or "0" into every child of the group except the
 * member whose "name" equals DaFuApp.account, then refreshes. Child rows draw their icon from
 * "select", and names passed in at construction are forced to selected the first time their row is
 * bound. The child maps are the caller's own, returned by getChildData, so the caller sees every
 * flag written here.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.ui.cloud.workreport.CloudSelectPersonActivity;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudExpandableListAdapter extends BaseExpandableListAdapter {
    private Context instanceActivity;
    /**
     * Index i holds the members of group i and may be shorter than groupData; a group past its end
     * has no children and no select-all handler.
     */
    private List<List<Map<String, String>>> childData;//子数据
    private List<Map<String, String>> groupData;//总数据
    private boolean multiSelect;
    private String userNames;
    /**
     * Names to preselect, filled from userNames; getChildView removes each entry once it has
     * matched a row.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private static final String TAG = "CloudExpandableListAdap";

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Default avatar for the stub, empty-URI and failed cases; images are drawn with corners
     * rounded by 20.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();

    public CloudExpandableListAdapter(Context instanceActivity, List<List<Map<String, String>>> childData, List<Map<String, String>> groupData, boolean multiSelect, String userNames) {
        this.instanceActivity = instanceActivity;
        this.childData = childData;
        this.groupData = groupData;
        Log.i("工作汇报", "一级list->" + groupData.toString() + "\n二级list->" + childData.toString());
        this.multiSelect = multiSelect;
        this.userNames = userNames;
        // Splits on commas, so "zhang,li" gives ["zhang","li"]; Java's split drops trailing empty
        // pieces, so "zhang,li," gives the same two names.
        String[] split = userNames.split(",");
        for (int i = 0; i < split.length; i++) {
            nameList.add(split[i]);
        }
    }

    /**
     * The ids reported here come from getGroupId and getChildId, which return plain positions.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns the live list rather than a copy, so the "select" values set by taps here are read
     * straight from it.
     */
    public List<List<Map<String, String>>> getChildData() {
        return childData;
    }

    public List<Map<String, String>> getGroupData() {
        return groupData;
    }


    private class GroupHolder {
        private ImageView selectAll;
        private TextView department;
        private TextView onlineNumber;
        private ImageView arrowImg;
    }


    //共返回几个一级Item
    @Override
    public int getGroupCount() {
        return groupData.size();
    }
    //返回第一级条目所对应的View

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //类似getView()方法
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = ((LayoutInflater) instanceActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_cloud_group_view, null);
            groupHolder.selectAll = (ImageView) convertView.findViewById(R.id.select_all);
            groupHolder.department = (TextView) convertView.findViewById(R.id.department);
            groupHolder.onlineNumber = (TextView) convertView.findViewById(R.id.online_number);
            groupHolder.arrowImg = (ImageView) convertView.findViewById(R.id.arrow_img);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The group maps must be HashMap instances, or this cast throws ClassCastException.
        HashMap<String, String> map = (HashMap<String, String>) getGroup(groupPosition);
        groupHolder.department.setText(map.get("department"));
        groupHolder.onlineNumber.setText(map.get("online"));
        //部门下成员数量
        final int selectCount;
        //统计复选框全选
        if (childData.size() > groupPosition) {
            // Example: 3 members all at "1" gives 3 == 3 and the selected icon; 2 of 3 gives the
            // unselected icon; a group with 0 members gives 0 == 0 and shows as selected.
            int selectNum = 0;//已选中成员数量
            List<Map<String, String>> maps = childData.get(groupPosition);
            selectCount = maps.size();
            for (Map<String, String> map1 : maps) {
                // Every child map needs a non-null "select" value here, since equals is called on
                // it.
                String select = map1.get("select");
                if (select.equals("1")) { //1代表选中
                    selectNum++;
                }
            }
            if (selectNum == selectCount) {
                groupHolder.selectAll.setImageResource(R.drawable.menber_selected);
                // The tag stores which action the next tap performs: "取消" clears the group and
                // "全选" selects it.
                groupHolder.selectAll.setTag("取消");
            } else {
                groupHolder.selectAll.setImageResource(R.drawable.member_select);
                groupHolder.selectAll.setTag("全选");
            }
            //展开图标更换
            if (isExpanded) {
                groupHolder.arrowImg.setImageResource(R.drawable.open);
            } else {
                groupHolder.arrowImg.setImageResource(R.drawable.close);
            }
            groupHolder.selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView view = (ImageView) v;
                    if (multiSelect) {
                        if (!childData.isEmpty() && childData.size() > groupPosition) {
                            String flag;
                            // A view with no tag is handled like "全选", so the first tap selects.
                            if (view.getTag() == null || view.getTag().toString().equals("全选")) {
                                view.setTag("取消");
                                view.setImageResource(R.drawable.menber_selected);
                                flag = "1";
                            } else {
                                view.setTag("全选");
                                view.setImageResource(R.drawable.member_select);
                                flag = "0";
                            }
                            List<Map<String, String>> maps = childData.get(groupPosition);
                            for (int i = 0; i < maps.size(); i++) {
                                Map<String, String> item = maps.get(i);
                                // The member whose "name" equals DaFuApp.account is skipped and
                                // keeps its flag. Every child needs a non-null "name".
                                if (!item.get("name").equals(DaFuApp.account)) {
                                    item.put("select", flag);
                                }
                            }
                            // Rebinding recomputes the group icon from the new counts and the
                            // child icons from the new flags.
                            notifyDataSetChanged();
                        }
                        // The selection is not trimmed here. When the flag is on and more than
                        // three names are selected across all groups, only a toast is shown.
                        if (CloudSelectPersonActivity.peopleMax3) {
                            // getPersonName ends each name with ";", and split drops the trailing
                            // empty piece, so "a;b;c;d;" gives 4 and triggers the toast.
                            String[] split = getPersonName().split(";");
                            if (split.length > 3) {
                                SingleToast.makeText(instanceActivity, "最多选择三人，超过则取前面三人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } else {
            groupHolder.selectAll.setImageResource(R.drawable.member_select);
            groupHolder.selectAll.setTag("全选");
            // Clearing the handler stops a recycled row from keeping the select-all handler bound
            // for another group.
            groupHolder.selectAll.setOnClickListener(null);
            groupHolder.arrowImg.setImageResource(isExpanded ? R.drawable.open : R.drawable.close);
        }

        return convertView;
    }

    private class ChildHolder {
        public ImageView select;
        public ImageView select2;
        private ImageView avatar;
        private TextView name;
        private TextView job;
        private TextView tv_self;
    }

    //共返回几个二级Item
    @Override
    public int getChildrenCount(int groupPosition) {
        // Same bound as getGroupView: a group without an entry in childData reports no children.
        if (childData.isEmpty() || childData.size() <= groupPosition) {
            return 0;
        }
        return ((List) childData.get(groupPosition)).size();
    }
    //返回一级Group对应的Item

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }
    //返回第二级条目所对应的View

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = ((LayoutInflater) instanceActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_cloud_child_view, null);
            childHolder.select = (ImageView) convertView.findViewById(R.id.select);
            childHolder.select2 = (ImageView) convertView.findViewById(R.id.select2);
            childHolder.name = (TextView) convertView.findViewById(R.id.name);
            childHolder.job = (TextView) convertView.findViewById(R.id.job);
            childHolder.tv_self = (TextView) convertView.findViewById(R.id.tv_self);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Map<String, String> map = (Map<String, String>) getChild(groupPosition, childPosition);
        // The label shows the "id" value, while "name" is the key used to match the current
        // account and the preselected names.
        childHolder.name.setText(map.get("id"));
        childHolder.job.setText(map.get("job"));
        // Only an exact "0" shows the unselected icon; a missing or other value shows selected.
        if (TextUtils.equals("0", map.get("select"))) {
            childHolder.select.setImageResource(R.drawable.member_select);
        } else {
            childHolder.select.setImageResource(R.drawable.menber_selected);
        }
        //如果是自己则添加默认标签
        if (map.get("name").equals(DaFuApp.account)) {
            childHolder.select.setVisibility(View.GONE);
            childHolder.select2.setVisibility(View.VISIBLE);
            childHolder.tv_self.setVisibility(View.VISIBLE);
        } else {
            childHolder.select.setVisibility(View.VISIBLE);
            childHolder.select2.setVisibility(View.GONE);
            childHolder.tv_self.setVisibility(View.GONE);
        }
        //如果名字在集合中则添加选中标记
        for (int i = 0; i < nameList.size(); i++) {
            if (nameList.get(i).equals(map.get("name"))) {
                childHolder.select.setImageResource(R.drawable.menber_selected);
                map.put("select", "1");
                nameList.remove(i);
                break;
            }
        }
        return convertView;
    }
    //返回二级Group对应的Item

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The caller must pass valid indexes; an index outside either list throws.
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Walks every group and joins the names whose "select" is "1", each followed by ";", e.g.
     * "zhang;li;". Returns null when childData is null and "" when nothing is selected.
     */
    private String getPersonName() {
        if (childData == null) {
            return null;
        }
        List<List<Map<String, String>>> maps = childData;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maps.size(); i++) {
            List<Map<String, String>> maps2 = maps.get(i);
            for (int j = 0; j < maps2.size(); j++) {
                Map<String, String> people = maps2.get(j);
                if (TextUtils.equals(people.get("select"), "1")) {
                    sb.append(people.get("name")).append(";");
                }
            }
        }

        return sb.toString();
    }
}
