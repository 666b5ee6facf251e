/*
 * Pick-one list dialog. initAdapter stores the items and a fresh ItemAdapter, which draws every
 * row with its name and an unchecked image. A tap casts the row's item to DmPm and passes the row
 * view, its check image, position, name and id to the listener, then dismisses. initAdapter has to
 * run before the dialog is shown, since the list has no adapter until then.
 */
package com.mivolix.dafumobilefile.cloud.activity.commom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolix.dafumobilefile.cloud.entity.DmPm;
import com.mivolix.dafumobilelife.R;

import java.util.List;

/**
 * 部门、职位、权限的选择dialog. initAdapter takes a list of DmPm (id and name); tapping a row
 * calls the listener with the row's check image, its position, name and id, then dismisses.
 */
public class DepartermentDialog extends CloudBaseDialog {

    private Context context;
    private ListView listView;
    /**
     * Held as Object, but every entry must be a DmPm: getView and the click handler both cast it,
     * and any other type throws ClassCastException.
     */
    private List<Object> items;
    private OnItemClickListener onItemClickListener;

    public DepartermentDialog(Context context) {
        super(context, R.layout.cloud_departerment_dialog);
        // Replaced by initAdapter's context, and used only to inflate rows.
        this.context = context;
        listView = (ListView) layout.findViewById(R.id.lv_dialog);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because the list has no header views; the
                // adapter's getItemId, which only echoes the position, is not used.
                DmPm item = (DmPm) items.get(position);
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClickListener(view,
                            (ImageView) view.findViewById(R.id.iv_dialog_check), position,
                            item.getName(), item.getId());
                }
                // Runs whether or not a listener is set, and after it, unlike CustomDialog, which
                // dismisses first.
                dismiss();
            }
        });
    }

    /**
     * The context argument is the screen that asks; rows are drawn with it.
     */
    public void initAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
        listView.setAdapter(new ItemAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(View parent, ImageView view, int position, String name, String id);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows get their name and unchecked image set again, so no row keeps another
            // item's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cloud_departerment_dialog_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_dialog_name)).setText(((DmPm) items.get(position)).getName());
            ((ImageView) convertView.findViewById(R.id.iv_dialog_check)).setImageResource(R.drawable.item_noselect);
            return convertView;
        }
    }
}
