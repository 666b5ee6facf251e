/*
 * Deprecated adapter that binds SpaceMember items into contact rows, showing name, department and
 * post, and avatar. Each member's letter drives an alphabet header: getView asks
 * getSectionForPosition for the row's upper-cased initial, then shows the header only when
 * getPositionForSection reports this row as the first member with that initial. Avatars are loaded
 * through the loader and options supplied by ImageLoaderUtil.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.SpaceMember;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 空间成员列表适配器
 */
@Deprecated
public class CloudSpaceMemberAdapter extends BaseAdapter {
    private Context context;
    private List<SpaceMember> members;
    private LayoutInflater inflater;
    private ImageLoader mImaLoader;
    private DisplayImageOptions options;
    public CloudSpaceMemberAdapter(Context context,List<SpaceMember> members){
        this.context=context;
        this.members = members;
        this.inflater=LayoutInflater.from(context);
        this.mImaLoader=ImageLoaderUtil.getImageLoader(context);
        this.options=ImageLoaderUtil.getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            // The shared contact layout also contains a button, which getView hides on every bind.
            convertView=inflater.inflate(R.layout.phone_contact_item,null);
            holder=new ViewHolder();
            holder.letter_txt= (TextView) convertView.findViewById(R.id.letter_txt);
            holder.memberName_txt= (TextView) convertView.findViewById(R.id.contactName);
            holder.depart_post= (TextView) convertView.findViewById(R.id.userIdOrNumber);
            holder.head_img= (ImageView) convertView.findViewById(R.id.head_img);
            holder.button = (Button) convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        }
        else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.button.setVisibility(View.GONE);
        // Example: letters [A, a, B] give sections 65, 65, 66; row 1's first match is row 0, so
        // its header is hidden, while row 2 is the first B and shows "B".
        int section=getSectionForPosition(position);
        if(position==getPositionForSection(section)){
            holder.letter_txt.setVisibility(View.VISIBLE);
            holder.letter_txt.setText(members.get(position).getLetter());
        }
        else{
            holder.letter_txt.setVisibility(View.GONE);
        }
        holder.memberName_txt.setText(members.get(position).getUserNickName());
        // Only an exact empty post shows the placeholder text; otherwise department and post are
        // joined with "-", e.g. "Sales-Manager".
        if ("".equals(members.get(position).getPost())){
            holder.depart_post.setText("暂无职位");
        }
        else{
            holder.depart_post.setText(members.get(position).getDepartment()+"-"+members.get(position).getPost());
        }
        //加载头像
        String url="https://img.example"+members.get(position).getUserHeadUrl();
        mImaLoader.displayImage(url,holder.head_img,options);
        return convertView;
    }
    private class ViewHolder{
        TextView letter_txt;
        TextView memberName_txt;
        TextView depart_post;
        ImageView head_img;
        Button button;
    }
    public int getSectionForPosition(int position) {
        // The section is the char code of the first letter, so getLetter() must be non-empty. It
        // is upper-cased here as in the search below, so "a" and "A" both give 65.
        return (int) members.get(position).getLetter().toUpperCase().charAt(0);
    }

    /**
     * Linear scan that returns the first index whose upper-cased initial equals section, or -1
     * when none does, which never equals a row position.
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = members.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
