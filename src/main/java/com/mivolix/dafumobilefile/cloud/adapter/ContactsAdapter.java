/*
 * Lists an array of user objects, showing avatar, name and profession for each. setDataResource
 * must run before the list asks for rows, since getCount reads users.length. A tap on a row opens
 * InformationActivity with that user's fields plus the department and circleId passed to
 * setDataResource.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.entity.cloud.user;
import com.mivolix.dafumobilefile.ui.cloud.InformationActivity;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader mImaLoader;
    private DisplayImageOptions options;//设置加载选项
    private user[] users;
    private String department;
    private String circleId;
    private class ViewHolder {
        public ImageView header_img;
        public TextView  member_name;
        public TextView  member_profession;
    }

    public ContactsAdapter(Context context) {
        this.context = context;
        mImaLoader = ImageLoader.getInstance();
        // Configures the image loader singleton, which is shared across the app, with the
        // library's default settings.
        mImaLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.avatar_default)//设置加载的占位符
                .showImageForEmptyUri(R.drawable.avatar_default)//当获取的图片地址为空
                .showImageOnFail(R.drawable.avatar_default)//当加载失败
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();//创建配置过的DisplayImageOption对象
    }
    /**
     * Only stores the values and does not notify; ContactsNestedAdapter calls it before attaching
     * this adapter to a list.
     */
    public void setDataResource(String circleId, String department, user[] users){
        this.department=department;
        this.users=users;
        this.circleId=circleId;
    }
    @Override
    public int getCount() {
        return users.length;
    }

    @Override
    public Object getItem(int position) {
        return users[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_contacts_item, null);
            holder.header_img =(ImageView) convertView.findViewById(R.id.header_img);
            holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
            holder.member_profession =(TextView) convertView.findViewById(R.id.member_profession);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载头像
        String url= "https://img.example"+users[position].getHeadImgUrl();
        mImaLoader.displayImage(url,holder.header_img,options);

        holder.member_name.setText(users[position].getName());
        holder.member_profession.setText(users[position].getProfession());
        // A new listener is set on every bind, so a recycled row opens the user now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = users[position].getId();
                Intent intent = new Intent(context, InformationActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("userName", users[position].getName());
                intent.putExtra("department", department);
                intent.putExtra("post", users[position].getProfession());
                intent.putExtra("memberId", users[position].getMemberId());
                intent.putExtra("circleId", circleId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
