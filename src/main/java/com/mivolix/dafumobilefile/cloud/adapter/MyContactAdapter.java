package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.Friend;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友列表. The list must be sorted by letter: a letter header shows on the first row of
 * each run of equal letters. Rows take no clicks themselves, so the list's item click applies.
 */
public class MyContactAdapter extends CloudListAdapter<Friend> {

    public MyContactAdapter(Context context) {
        super(context, new ArrayList<Friend>());
    }

    /**
     * Only stores the list; callers notify.
     */
    public void setDataResource(List<Friend> list) {
        this.list = list;
    }

    /**
     * The first row whose letter starts with section (upper-cased), or -1 when there is none.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getLetter();
            if (!TextUtils.isEmpty(letter) && Character.toUpperCase(letter.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.start_multiple_chat_item, null);
            convertView.findViewById(R.id.selectBar).setVisibility(View.GONE);
        }
        Friend friend = list.get(position);
        showHead(friend.getUserHeadUrl(), (ImageView) convertView.findViewById(R.id.headPic));
        ((TextView) convertView.findViewById(R.id.name)).setText(
                TextUtils.isEmpty(friend.getUserNickName()) ? friend.getUserId() : friend.getUserNickName());
        TextView word = (TextView) convertView.findViewById(R.id.word);
        if (position != 0 && TextUtils.equals(friend.getLetter(), list.get(position - 1).getLetter())) {
            word.setVisibility(View.GONE);
        } else {
            word.setVisibility(View.VISIBLE);
            word.setText(friend.getLetter());
        }
        return convertView;
    }
}
