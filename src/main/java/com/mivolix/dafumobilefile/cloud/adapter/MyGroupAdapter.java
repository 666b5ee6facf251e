/*
 * Shows group chats. Each row casts its item to GroupChat, loads the logo through the parent's
 * showHead, sets the group name and picks a badge from systemGroup and groupType. Every item in
 * the list must be a GroupChat, because the cast runs each time a row is drawn.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.GroupChat;
import com.mivolix.dafumobilelife.R;

import java.util.List;

/**
 * 群聊列表: logo, name, and the enterprise or team badge of system groups. The items are
 * GroupChat; the list is raw because callers hand in FragmentTabs' cached list.
 */
public class MyGroupAdapter extends CloudListAdapter<Object> {

    /**
     * Suppresses the unchecked warning from handing the raw List to the generic parent. The parent
     * keeps this same list object, so the caller's later changes show after notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    public MyGroupAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_group_chat_item, null);
            // The count and select bar are hidden once, at inflation; nothing below shows them
            // again, so recycled rows keep them hidden.
            convertView.findViewById(R.id.count).setVisibility(View.GONE);
            convertView.findViewById(R.id.selectBar).setVisibility(View.GONE);
        }
        GroupChat groupChat = (GroupChat) list.get(position);
        showHead(groupChat.getLogo(), (ImageView) convertView.findViewById(R.id.logo));
        ImageView type = (ImageView) convertView.findViewById(R.id.iv_type);
        // Reset to hidden first, so a recycled row that showed a badge loses it when this group
        // earns none.
        type.setVisibility(View.GONE);
        // A badge shows only when systemGroup is exactly "true". Then groupType "1" shows
        // corperatemark, "2" shows teammark, and any other value or null shows nothing. For
        // example, "true" with "2" gives the team badge, while "TRUE" gives none.
        if ("true".equals(groupChat.getSystemGroup())) {
            if ("1".equals(groupChat.getGroupType())) {
                type.setVisibility(View.VISIBLE);
                type.setImageResource(R.drawable.corperatemark);
            } else if ("2".equals(groupChat.getGroupType())) {
                type.setVisibility(View.VISIBLE);
                type.setImageResource(R.drawable.teammark);
            }
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(groupChat.getGroupName());
        return convertView;
    }
}
