/*
 * Shows search results of registered users, each with a head image, a name and an add-friend
 * button, and sends friend requests from that button. Each bind sets the button from the user's
 * friend flag, then from btnClickPositions (requests already accepted by the server), and hides it
 * for the current account. A click disables the button and starts AddFriendRequestTask with the
 * user's id. The task checks the button's tag against its own position before restyling, because
 * the button may by then belong to a recycled row.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.entity.DafuUser;
import com.mivolix.dafumobilefile.cloud.utils.ImageLoaderUtil;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.JsonParseControl;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDafuContactAdapter extends BaseAdapter {

    private Context context;
    private List<DafuUser> searchList;
    private ImageLoader mImaLoader ;
    private DisplayImageOptions options ;
    /**
     * Positions whose request came back "ok"; getView turns their buttons into a disabled pending
     * state on every rebind.
     */
    private List<Integer> btnClickPositions;

    public SearchDafuContactAdapter(Context context, List<DafuUser> searchList) {
        this.context = context;
        this.searchList = searchList;
        btnClickPositions = new ArrayList<>();
        // Both the loader and the display options come from ImageLoaderUtil rather than being
        // built here.
        mImaLoader = ImageLoaderUtil.getImageLoader(context);
        options = ImageLoaderUtil.getDisplayImageOptions();
    }

    public int getCount() {
        return searchList.size();
    }

    public Object getItem(int position) {
        return searchList.get(position);
    }
    
    private class ViewHolder {
        private TextView letter_txt; //字母
        private TextView userName_txt; // 好友姓名

        private ImageView head_img; // 好友头像
        private Button button; // 加好友button
    }

    /**
     * Every bind resets the letter header to hidden and the button to visible, so a recycled row
     * carries no state from its previous user.
     */
    @SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item_layout,null);

            holder = new ViewHolder();
            holder.letter_txt = (TextView) convertView.findViewById(R.id.letter_txt);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);

            holder.userName_txt = (TextView) convertView.findViewById(R.id.userName_txt);
            holder.button = (Button) convertView.findViewById(R.id.button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //键字母隐藏，加好友显示
        holder.letter_txt.setVisibility(View.GONE);
        holder.button.setVisibility(View.VISIBLE);

        mImaLoader.displayImage("https://img.app-media.example" + searchList.get(position).getHeadimage(), holder.head_img, options);
        holder.userName_txt.setText(searchList.get(position).getTitle());
        
        // Both states use the same background drawable; only the enabled flag, the text and the
        // text colour tell "added" from "add".
        if (searchList.get(position).isFriend()) {
        	holder.button.setEnabled(false);
        	holder.button.setText("已添加");
        	holder.button.setTextColor(Color.parseColor("#888888"));
        	holder.button.setBackgroundResource(R.drawable.contact_button_add_state);
		}else {
			holder.button.setEnabled(true);
			holder.button.setText("添加");
			holder.button.setTextColor(Color.parseColor("#FFFFFF"));
			holder.button.setBackgroundResource(R.drawable.contact_button_add_state);
		}

        // Checked after the friend flag so that a sent request shows as pending even for a user
        // not yet marked as a friend.
        if (btnClickPositions.contains(position)) {
            holder.button.setEnabled(false);
            holder.button.setText("待验证");
            holder.button.setBackgroundResource(R.drawable.contact_button_add_state);
            holder.button.setTextColor(Color.parseColor("#888888"));
        }
        
        //自己
        if (searchList.get(position).getId().equals(DaFuApp.account)) {
        	// The user's own entry, whose id equals DaFuApp.account, has no button. This
        	// comparison requires getId to be non-null.
        	holder.button.setVisibility(View.GONE);
		}

        final Button button = holder.button;
        // The tag records which position this button now shows; AddFriendRequestTask compares it
        // with its own position before changing the button.
        button.setTag(position);
        
        //button点击事件
        holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled at once so that repeated taps cannot start duplicate requests while the
				// first one runs.
				button.setEnabled(false);
				new AddFriendRequestTask(button, position).execute(searchList.get(position).getId());
			}
		});
        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Sends an AddFriend2018 request for one user id and updates the originating button and
     * btnClickPositions from the answer.
     */
    public class AddFriendRequestTask extends AsyncTask<String, Void, String> {

        //1、单纯的启动一个异步任务，自己内部处理异步任务的结果
        //2、异步任务中无法使用请求返回的结果，无法在外部使用异步任务的结果
        private Button button;
        private int position;

        public AddFriendRequestTask(Button button, int position) {
            this.button = button;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... userIds) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            map.put("userId", userIds[0]);
            map.put("IsAndroid", "true");
            try {
                JsonParseControl mJsonParseControl = new JsonParseControl(WebService.getWebServiceToString(
                        "http://member.app-service.example/", "https://api.app-service.example:448/MemberWebService.asmx", map, "AddFriend2018"));
                // The first entry must be "true" for the call to count as reached. Empty entries 1
                // and 2 mean success and return the data; otherwise entry 2 is the message. Fewer
                // than three entries throws, and the catch turns that into null.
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
            // Example: a task started for position 3 whose button was recycled to show position 12
            // finds tag 12, so it leaves the button alone.
            boolean sameRow = Integer.valueOf(position).equals(button.getTag());
            if (null == result) {
                if (sameRow) button.setEnabled(true);
                SingleToast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            } else if (result.equals("ok")) {
                //申请成功，处理按钮样式
                if (sameRow) {
                    button.setText("待验证");
                    button.setBackgroundResource(R.drawable.contact_button_add_state);
                    button.setTextColor(Color.parseColor("#888888"));
                    button.setEnabled(false);
                }

                // Recorded whether or not the row is still visible, so the pending state shows the
                // next time position 3 is bound.
                btnClickPositions.add(position);
            } else if (result.equals("no")) {
                // Non-ok results re-enable the button only if it still shows this row, so the user
                // can retry.
                if (sameRow) button.setEnabled(true);
                SingleToast.makeText(context, "添加失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                if (sameRow) button.setEnabled(true);
                SingleToast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
