/*
 * Lists one group of visit records, each showing place and visited name, a note and a time; a long
 * press on a row reveals its delete and cancel buttons. Delete starts a DeleteMyVisitRecord task,
 * which calls the DeleteMyVisitRecord web method on a background thread with the account,
 * identifier and the row's cId. Back on the UI thread it shows a toast, and on "ok" it sends
 * what=1 to FindVisitRecordMainActivity.myHandler when that handler is set. All rows share two
 * fields: ID, the cId the next request sends, and pressed, the row whose buttons show.
 */
package com.mivolix.dafumobilefile.cloud.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolix.dafumobilefile.cloud.activity.FindVisitRecordMainActivity;
import com.mivolix.dafumobilefile.cloud.entity.VisitRecord;
import com.mivolix.dafumobilefile.cloud.utils.JsonParseTools;
import com.mivolix.dafumobilefile.ui.DaFuApp;
import com.mivolix.dafumobilefile.utils.SingleToast;
import com.mivolix.dafumobilefile.utils.WebService;
import com.mivolix.dafumobilelife.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LvVistRecordInsideAdapter extends BaseAdapter {

    private Context context;

    private List<VisitRecord> list;

    /**
     * cId sent by the next delete request; doInBackground reads it, so it holds whichever row set
     * it last.
     */
    private String ID;

    /**
     * Rebuilt on each bind and used only for the content text.
     */
    private String title;

    // The position last long-pressed, whose row alone shows its buttons; -1 after a cancel.
    private int pressed = -1;

    public LvVistRecordInsideAdapter(Context context, List<VisitRecord> list) {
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
     * Binds a recycled or new row; texts, button visibility and all three listeners are set again
     * each time, since a recycled row may show another record.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cloud_adapter_find_visit_main_in, null);
            viewholder = new ViewHolder();
            viewholder.bt_delete = (Button) convertView.findViewById(R.id.bt_find_visit_delete);
            viewholder.bt_cancel = (Button) convertView.findViewById(R.id.bt_find_visit_cancle);
            viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_find_visit_list_msg);
            viewholder.tv_note = (TextView) convertView.findViewById(R.id.tv_find_visit_list_note);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_find_visit_list_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }


        // Final locals so the anonymous listeners below reach this row's own buttons.
        final Button button = viewholder.bt_delete;
        final Button bt_cancelButton = viewholder.bt_cancel;
        // For place P and name N the text reads "在P拜访了N".
        title = new String("在"
                + list.get(position).getvPlace() + "拜访了" + list.get(position).getvName());
        viewholder.tv_content.setText(title);
        viewholder.tv_note.setText("备注：" + list.get(position).getvContent());
        // When this adapter is built by LvVistRecordOutsideAdapter, vTime has already been cut to
        // its day part.
        viewholder.tv_time.setText(list.get(position).getvTime());
        // A recycled row shows the buttons only if this position is the one long-pressed.
        button.setVisibility(position == pressed ? View.VISIBLE : View.GONE);
        bt_cancelButton.setVisibility(position == pressed ? View.VISIBLE : View.GONE);

        // A long press shows this row's delete and cancel buttons; ID, shared by all rows, is set
        // to this row's cId here and again when its delete is pressed, so the delete sends that
        // row's cId. Returning false reports the long press as not consumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ID = list.get(position).getcId();
                pressed = position;
                button.setVisibility(View.VISIBLE);
                bt_cancelButton.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // A new task is made for each press, since an AsyncTask instance can execute only once.
        viewholder.bt_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除客户的拜访记录
                ID = list.get(position).getcId();
                new DeleteMyVisitRecord().execute();
            }
        });

        viewholder.bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the buttons and forgets the long press.
                pressed = -1;
                button.setVisibility(View.GONE);
                bt_cancelButton.setVisibility(View.GONE);
            }
        });

        return convertView;
    }

    public class ViewHolder {

        private TextView tv_time;
        private TextView tv_content;
        private TextView tv_note;
        private Button bt_delete;
        private Button bt_cancel;

    }

    /**
     * 删除客户的拜访记录
     */
    private class DeleteMyVisitRecord extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends userName, idfilters and cId to the service with WebService.getWebServiceToString
         * and reads the reply with JsonParseTools.getString; any exception is printed and leaves
         * the result null.
         */
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            String nameSpace = "http://Taifook.Member/";
            String url = "https://api.example:448/MemberWebService.asmx";
            String method = "DeleteMyVisitRecord";
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", DaFuApp.account);
            map.put("idfilters", DaFuApp.identifier);
            // ID is read on the background thread; it holds the cId set by the delete click that
            // started this task.
            map.put("cId", ID);
            try {
                String values = WebService.getWebServiceToString(nameSpace, url, map,
                        method);
                result = JsonParseTools.getString(values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the UI thread: "ok" gives a success toast and notifies the activity, any other
         * text gives a failure toast, and null gives a network-error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.equals("ok")) {
                    SingleToast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                    // what=1 tells the activity's handler a record was deleted; nothing is sent
                    // while the handler is null.
                    Message message = new Message();
                    message.what = 1;
                    if (FindVisitRecordMainActivity.myHandler != null) {
                        FindVisitRecordMainActivity.myHandler.sendMessage(message);
                    }
                } else {
                    SingleToast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else if (result == null) {
                SingleToast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
