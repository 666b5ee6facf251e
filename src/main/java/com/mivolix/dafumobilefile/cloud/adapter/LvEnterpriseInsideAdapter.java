/*
 * Shows one group's enterprises as rows with name, phone and an avatar loaded through ImageLoader,
 * and a tap on a row opens FindEnterpriseCardDetailMessageActivity with that enterprise's eId
 * under the extra "eId". LvEnterpriseOutsideAdapter creates one of these for each group's nested
 * list, and the list is kept as given.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.activity.FindEnterpriseCardDetailMessageActivity;
import com.mivolix.dafumobilefile.cloud.entity.Enterprise;
import com.mivolix.dafumobilefile.utils.ImageLoader.ImageLoader;
import com.mivolix.dafumobilelife.R;

import java.util.List;

public class LvEnterpriseInsideAdapter extends BaseAdapter {

    private Context context;
    private List<Enterprise> list;
    /**
     * eId of the last tapped row, set just before the intent is built.
     */
    private String id = null;

    public LvEnterpriseInsideAdapter(Context context, List<Enterprise> list) {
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

    /**
     * A recycled row gets its texts, image and click listener bound again, so a tap opens the
     * enterprise now at this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder=null;
        if (convertView==null) {
            convertView=View.inflate(context, R.layout.cloud_adaper_find_enterprise_listview_in, null);
            viewHoder=new ViewHoder();
            viewHoder.img_icon=(ImageView) convertView.findViewById(R.id.img_enterprise_list_icon);
            viewHoder.tv_enterpriseName=(TextView) convertView.findViewById(R.id.tv_enterprise_name);
            viewHoder.tv_enterpriseNumber=(TextView) convertView.findViewById(R.id.tv_enterprise_number);
            convertView.setTag(viewHoder);
        }else {
            viewHoder=(ViewHoder) convertView.getTag();
        }

        viewHoder.tv_enterpriseName.setText(list.get(position).geteName());
        viewHoder.tv_enterpriseNumber.setText(list.get(position).getePhone());
        // The image URL is the fixed host prefix followed by the enterprise's head path;
        // avatar_default is passed for both image arguments.
        ImageLoader.getInstance(context).loadImg("https://img.example"+list.get(position).geteHeadUrl(), viewHoder.img_icon, R.drawable.avatar_default, R.drawable.avatar_default);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id=list.get(position).geteId();
                Intent intent=new Intent(context, FindEnterpriseCardDetailMessageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity; EXCLUDE_FROM_RECENTS keeps the started task out of the recent-apps
                // list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("eId", id);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the views found in a row so a recycled row skips findViewById.
     */
    public class ViewHoder {

        private ImageView img_icon;
        private TextView tv_enterpriseName;
        private TextView tv_enterpriseNumber;

    }
}
