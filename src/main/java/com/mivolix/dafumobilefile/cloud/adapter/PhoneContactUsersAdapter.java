/*
 * Binds a list of phone contacts into rows with alphabetical section headers, and lets the user
 * add registered contacts as friends or invite unregistered ones by SMS. Each row is looked up by
 * phone number in two static maps on GetPhoneContactActivity: phoneUserMap supplies the display
 * name, and dfUserMap tells whether the number has an account, whether it is a friend and whether
 * it is the current user. Tapping the row's add button either starts AddFriendRequestTask with the
 * account id parsed from the row text, or starts GetMsgContentTask, which fetches SMS text and
 * opens the SMS composer. Both tasks call the web service off the main thread and report back
 * through toasts. Rows already acted on are kept in btnClickPositions so that rebinding shows the
 * invited state.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivolix.dafumobilefile.cloud.activity.GetPhoneContactActivity;
import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.entity.PhoneContact;
import com.mivolix.dafumobilefile.mall.entity.Share;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContactUsersAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader mImaLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.avatar_default) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.avatar_default) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.avatar_default) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
            .build();
    /**
     * Row positions whose add/invite button has been used; every getView call shows tv_invated for
     * these, so the state survives view recycling. They are plain indices, so reordering or
     * growing contacts leaves the marks on the old positions.
     */
    private List<Integer> btnClickPositions;
    private List<PhoneContact> contacts;
    private List<DafuUser> dafuUsers;

    /**
     * Stores the given list objects themselves, so addItem changes the caller's contacts list and
     * outside changes show up on the next bind.
     */
    public PhoneContactUsersAdapter(Context context, List<PhoneContact> contacts, List<DafuUser> dafuUsers) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        btnClickPositions = new ArrayList<>();

        this.dafuUsers = dafuUsers;

        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only appends to the list; the owner must call notifyDataSetChanged for the new row to
     * appear.
     */
    public void addItem(PhoneContact phoneContact){
        contacts.add(phoneContact);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.phone_contact_item, null);
            holder.letter = (TextView) convertView.findViewById(R.id.letter_txt);
            holder.contactName = (TextView) convertView.findViewById(R.id.contactName);
            holder.userIdOrNumber = (TextView) convertView.findViewById(R.id.userIdOrNumber);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.tv_added = (TextView) convertView.findViewById(R.id.tv_added);
            holder.tv_invated = (TextView) convertView.findViewById(R.id.tv_invated);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The phone number is the key into both static maps. A number missing from phoneUserMap
        // makes the name lookup below throw a NullPointerException.
        final String phoneNumber = contacts.get(position).getNumber();

        // A header letter shows only on the first row of its section. Example: letters A, A, B
        // give section 66 for position 2; the scan first finds 'B' at index 2, which equals the
        // position, so the header shows, while position 1 (section 65, first found at 0) hides it.
        int section = getSectionForPosition(position);

        if (contacts != null && contacts.size() > 0) {
            if (position == getPositionForSection(section)) {
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(contacts.get(position).getLetter());
            } else {
                holder.letter.setVisibility(View.GONE);
            }
        }

        holder.contactName.setText(GetPhoneContactActivity.phoneUserMap.get(phoneNumber).getContactName());

        // A registered number shows its account id behind a fixed label; the click handler later
        // parses that text to tell a friend request from an invite.
        if(GetPhoneContactActivity.dfUserMap.containsKey(phoneNumber)) {
            //该手机号已注册账号，显示账号并可添加好友
                holder.userIdOrNumber.setText("互联力量账号:" + GetPhoneContactActivity.dfUserMap.get(phoneNumber).getUserId());
                // Binding also writes the account's head URL into the phoneUserMap entry, so that
                // map is changed as a side effect of display.
                GetPhoneContactActivity.phoneUserMap.get(phoneNumber).setUserHeadUrl(GetPhoneContactActivity.dfUserMap.get(phoneNumber).getUserHeadUrl());

                if(GetPhoneContactActivity.dfUserMap.get(phoneNumber).isMyFriend()){
                    holder.tv_add.setVisibility(View.GONE);
                    holder.tv_added.setVisibility(View.VISIBLE);
                    holder.tv_invated.setVisibility(View.GONE);
                }else {
                    holder.tv_add.setVisibility(View.VISIBLE);
                    holder.tv_added.setVisibility(View.GONE);
                    holder.tv_invated.setVisibility(View.GONE);
                }
                holder.tv_add.setText("添加");

                // Runs after the friend check so that, for the user's own account, it overrides
                // any visibility set above and hides all three buttons.
                if(GetPhoneContactActivity.dfUserMap.get(phoneNumber).isSelf()){
                    holder.tv_add.setVisibility(View.GONE);
                    holder.tv_added.setVisibility(View.GONE);
                    holder.tv_invated.setVisibility(View.GONE);
                }

                // A non-empty path is prefixed with the image host and loaded with the rounded
                // options. Otherwise the default avatar is set explicitly, so a recycled view does
                // not keep the previous row's picture.
                if(GetPhoneContactActivity.dfUserMap.get(phoneNumber).getUserHeadUrl() != null &&
                        !GetPhoneContactActivity.dfUserMap.get(phoneNumber).getUserHeadUrl().equals("")){
                    mImaLoader.displayImage("https://img.app-media.example" + GetPhoneContactActivity.dfUserMap.get(phoneNumber).getUserHeadUrl(),
                            holder.head_img, options);
                }else {
                    holder.head_img.setImageResource(R.drawable.avatar_default);
                }
        }else {
            //该手机号未注册账号，显示号码并可邀请
                holder.head_img.setImageResource(R.drawable.avatar_default);
                // Unregistered rows show the bare number, which makes the click handler take the
                // invite path.
                holder.userIdOrNumber.setText(contacts.get(position).getNumber());
                holder.tv_add.setVisibility(View.VISIBLE);
                holder.tv_added.setVisibility(View.GONE);
                holder.tv_invated.setVisibility(View.GONE);
                holder.tv_add.setText("邀请");
        }

        // Captured so that the listener reads the row's text at click time rather than at bind
        // time.
        final TextView userIdOrNumber = holder.userIdOrNumber;
        // Applied last, so an earlier click overrides both the friend and self states on rebind.
        if (btnClickPositions.contains(position)) {
            holder.tv_add.setVisibility(View.GONE);
            holder.tv_added.setVisibility(View.GONE);
            holder.tv_invated.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled view always holds the current
        // position and holder.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tv_add.setVisibility(View.GONE);
                holder.tv_invated.setVisibility(View.VISIBLE);
                // Text containing "df" is taken as an account id: everything after the first colon
                // is sent. For example, "互联力量账号:df1" gives "df1". Any other text goes to the SMS
                // invite.
                if (userIdOrNumber.getText().toString().contains("df")) {
                    String contactText = userIdOrNumber.getText().toString();
                    //获取需添加好友或邀请好友的id
                    String contactId = contactText.substring(contactText.indexOf(":") + 1);
                    // The position is recorded only when the server answers "ok"; on other results
                    // the row shows the invited look until it is next rebound.
                    new AddFriendRequestTask(position).execute(contactId);
                } else {
                    new GetMsgContentTask(position).execute();
                    // For invites the position is recorded at once, before the SMS text has even
                    // been fetched.
                    btnClickPositions.add(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Returns the char code of the first character of the stored letter, without changing its
     * case. An empty letter throws.
     */
    public int getSectionForPosition(int position) {

        return contacts.get(position).getLetter().charAt(0);
    }

    /**
     * Linear scan, run once per bound row, comparing the upper-cased first character of each
     * letter. Returns the first matching index, or -1 when none match.
     */
    public int getPositionForSection(int sections) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = contacts.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sections) {
                return i;
            }

        }
        return -1;
    }

    private class ViewHolder {
        public TextView letter;
        public TextView contactName;
        public TextView userIdOrNumber;
        public TextView tv_add, tv_added, tv_invated;
        public ImageView head_img;
    }

    //    邀请好友使用->获取短信内容
    private class GetMsgContentTask extends AsyncTask<Void, Void, Share> {

        private int position;

        public GetMsgContentTask(int position) {
            this.position = position;
        }

        /**
         * Asks the Share2018 method for the share content, sending the account and identifier, and
         * maps the returned data JSON onto Share. Any exception in the call or in parsing yields
         * null.
         */
        @Override
        protected Share doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("identifiers", DaFuApp.identifier);
            try {
                JsonParseControl mJsonParseControl = new JsonParseControl(WebService.getWebServiceToString(
                        "http://mall.app-service.example/", "https://api.app-service.example:448/MallWebService.asmx", map, "Share2018"));
                return JSON.parseObject
                        (mJsonParseControl.getData(), Share.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Share share) {
            super.onPostExecute(share);
            if (null != share) {
                // Without SEND_SMS, this branch asks for the permission with request code 1 and
                // opens no SMS screen. The context must then be an Activity, or the cast throws.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                        // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                    String[] permissions = {Manifest.permission.SEND_SMS};
                    ActivityCompat.requestPermissions((Activity) context, permissions, 1);
                } else {
                    // 有权限，打开短信发送界面
                    Uri uri = Uri.parse("smsto:" + contacts.get(position).getNumber());
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    // Opens the system SMS composer addressed to the contact with the fetched text
                    // prefilled; nothing is sent by this code.
                    it.putExtra("sms_body", share.getSms());
                    context.startActivity(it);
                }

            } else {
                SingleToast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //    发送添加好友申请
    private class AddFriendRequestTask extends AsyncTask<String, Void, String> {

        private int position;

        public AddFriendRequestTask(int position) {
            this.position = position;
        }

        /**
         * Result rules: if the first errorCodeList entry is not "true", a fixed failure text is
         * returned. If entries 1 and 2 are both empty, the data string is returned; otherwise
         * entry 2 is returned as the message. A list shorter than three entries throws, is caught,
         * and yields null.
         */
        @Override
        protected String doInBackground(String... userIds) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("userId", userIds[0]);
            map.put("IsAndroid", "true");
            try {
                JsonParseControl mJsonParseControl = new JsonParseControl(WebService.getWebServiceToString(
                        "http://member.app-service.example/", "https://api.app-service.example:448/MemberWebService.asmx", map, "AddFriend2018"));
                List<String> errorCodeList = mJsonParseControl.getErrorCodeList();
                if (errorCodeList.get(0).equals("true")) {
                    if (errorCodeList.get(1).equals("") && errorCodeList.get(2).equals("")) {
                        return mJsonParseControl.getData();
                    } else {
                        return errorCodeList.get(2);
                    }

                } else {
                    return "访问服务器失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // null means an exception occurred. "ok" and "no" are the data values this code
            // recognises; any other string is server or failure text and is toasted as it is.
            if (null == result) {
                SingleToast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            } else if (result.equals("ok")) {

                // The row is recorded without notifyDataSetChanged; the click handler has already
                // switched the visible row to the invited look.
                btnClickPositions.add(position);

                SingleToast.makeText(context, "申请成功，请等待验证", Toast.LENGTH_SHORT).show();
            } else if (result.equals("no")) {
                SingleToast.makeText(context, "申请失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                SingleToast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
