/*
 * Lists Customers items, showing each one's cName and cCompany and an avatar loaded with the app's
 * own ImageLoader. A tap opens FindCustomDetailMessageActivity and passes the tapped customer's
 * cId as "cId".
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.FindCustomDetailMessageActivity;
import com.mivolix.dafumobilefile.cloud.entity.Customers;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class LvCustomManagerInsideAdapter extends BaseAdapter {

    private Context context;
    private List<Customers> list;
    /**
     * Holds only the cId of the last tapped row.
     */
    private String id;
    public LvCustomManagerInsideAdapter(Context context, List<Customers> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        if (convertView==null){
            convertView = View.inflate(context, R.layout.cloud_adaper_find_enterprise_listview_in,null);
            hoder = new ViewHoder();
            hoder.img_icon = (ImageView) convertView.findViewById(R.id.img_enterprise_list_icon);
            hoder.tv_enterpriseName = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
            hoder.tv_enterpriseEname = (TextView) convertView.findViewById(R.id.tv_enterprise_number);
            convertView.setTag(hoder);
        }else {
            hoder = (ViewHoder) convertView.getTag();
        }
        hoder.tv_enterpriseName.setText(list.get(position).getcName());
        hoder.tv_enterpriseEname.setText(list.get(position).getcCompany());
        // The head path is appended to a fixed image host prefix, and the default avatar serves as
        // both the loading image and the error image.
        ImageLoader.getInstance(context).loadImg(
                "https://img.example"+list.get(position).getcHeadUrl(),
                hoder.img_icon,R.drawable.avatar_default,R.drawable.avatar_default);

        // The listener captures this bind's position and is replaced on each rebind, so a recycled
        // row opens its current customer.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id = list.get(position).getcId();
                Intent intent = new Intent(context,FindCustomDetailMessageActivity.class);
                intent.putExtra("cId",id);
                // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context, and
                // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the new task out of the recent-apps
                // list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    public class ViewHoder {
        private ImageView img_icon;
        private TextView tv_enterpriseName;
        private TextView tv_enterpriseEname;
    }
}
