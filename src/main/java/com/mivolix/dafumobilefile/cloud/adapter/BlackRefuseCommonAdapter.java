/*
 * List adapter on CloudListAdapter that reuses the contact row layout. Each row casts its entry to
 * UserApply, passes the image URL and head view to showHead, and sets the name. Every entry must
 * be a UserApply, or the cast throws.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.UserApply;
import com.mivolix.dafumobilelife.R;

import java.util.List;

/**
 * 黑名单、已拒绝的申请列表: each UserApply row shows the applicant's head and name.
 */
public class BlackRefuseCommonAdapter extends CloudListAdapter<Object> {

    public BlackRefuseCommonAdapter(List<Object> list, Context context) {
        // Takes list then context, and hands them to the parent in the opposite order.
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item_layout, null);
            // Hidden once when the row is inflated; recycled rows also come from this method, so
            // they stay hidden.
            convertView.findViewById(R.id.letter_txt).setVisibility(View.GONE);
            convertView.findViewById(R.id.button).setVisibility(View.GONE);
        }
        UserApply apply = (UserApply) list.get(position);
        showHead(apply.getImgUrl(), (ImageView) convertView.findViewById(R.id.head_img));
        ((TextView) convertView.findViewById(R.id.userName_txt)).setText(apply.getName());
        return convertView;
    }
}
