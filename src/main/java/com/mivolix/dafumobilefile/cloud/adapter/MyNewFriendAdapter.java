/*
 * Shows applicants in one of two modes fixed at construction. Each row loads the applicant's head
 * through showHead and shows the nickname, or the user id when the nickname is empty. A caption is
 * chosen by type, and the layout's action button is hidden.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilelife.R;

import java.util.List;

/**
 * 新朋友 / 加入申请列表. type 1: friend requests to the user; type 2: requests to join an
 * enterprise space. Rows show the applicant's head and nickname; the caller handles taps.
 */
public class MyNewFriendAdapter extends CloudListAdapter<DafuUser> {

    /**
     * Only 2 selects the join-enterprise caption; every other value, not just 1, selects the
     * friend-request caption.
     */
    private int type;

    public MyNewFriendAdapter(Context context, List<DafuUser> list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item_layout, null);
            // Hidden only when the row is first inflated; nothing shows it again, so recycled rows
            // keep it hidden.
            convertView.findViewById(R.id.button).setVisibility(View.GONE);
        }
        DafuUser user = list.get(position);
        showHead(user.getUserHeadUrl(), (ImageView) convertView.findViewById(R.id.head_img));
        ((TextView) convertView.findViewById(R.id.userName_txt)).setText(
                TextUtils.isEmpty(user.getUserNickname()) ? user.getUserId() : user.getUserNickname());
        ((TextView) convertView.findViewById(R.id.letter_txt)).setText(type == 2 ? "申请加入企业" : "请求添加你为朋友");
        return convertView;
    }
}
