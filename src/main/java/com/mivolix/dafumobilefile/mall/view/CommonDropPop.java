/*
 * Shows a drop-down popup one third of the screen wide, listing the given titles between two 1dp
 * divider rows. The constructor inflates the layout and wires the adapter, the item-click listener
 * and the touch listener into the list. A tap dismisses the popup and then hands the raw list
 * position to the registered OnPopItemClickListener. Move events are swallowed, so the list itself
 * never scrolls.
 */
package com.mivolix.dafumobilefile.mall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolix.dafumobilefile.utils.DpToPx;
import com.mivolix.dafumobilefile.utils.PhoneScreenUtil;
import com.mivolix.dafumobilelife.R;

public class CommonDropPop extends PopupWindow implements View.OnTouchListener, AdapterView.OnItemClickListener {

    private ListView drop_pop_lv;

    /**
     * Static because the constructor assigns it inside the super() argument, where instance fields
     * cannot be used yet; each new instance overwrites it, and it is read only inside the
     * constructor.
     */
    private static View drop_view;
    private LayoutInflater inflater;
    private String[] titles;
    private int popWidth;

    public CommonDropPop(Context context, String[] titles) {
        // Width is the screen width divided by three with integer division, so 1080px gives 360px,
        // and the height wraps the list.
        super(drop_view = LayoutInflater.from(context).inflate(R.layout.custom_drop_pop_layout, null),
                PhoneScreenUtil.getScreenWidth(context) / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        this.titles = titles;
        this.inflater = LayoutInflater.from(context);
        drop_pop_lv = (ListView) drop_view.findViewById(R.id.drop_pop_lv);

        View view = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpToPx.dp2px(1, context));
        view.setBackgroundResource(R.color.app_bg);
        view.setLayoutParams(params);
        View footerView = new View(context);
        footerView.setBackgroundResource(R.color.app_bg);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpToPx.dp2px(1, context)));
        // A 1dp divider view serves as header and another as footer. The header shifts onItemClick
        // positions up by one, so the tapped title is titles[position - 1].
        drop_pop_lv.addHeaderView(view);
        drop_pop_lv.addFooterView(footerView);

        // Header and footer are added before setAdapter, which older Android versions require.
        drop_pop_lv.setAdapter(new ListAdapter());
        drop_pop_lv.setOnItemClickListener(this);
        drop_pop_lv.setOnTouchListener(this);
        // Holds the same screen-third width given to the popup; getPopWidth returns this field,
        // not the window's current width.
        popWidth = PhoneScreenUtil.getScreenWidth(context) / 3;
    }

    public OnPopItemClickListener onPopItemClickListener;

    public void setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        this.onPopItemClickListener = onPopItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before calling back, so the listener runs with the popup already closed. The
        // position is the raw list position: with three titles, 1 to 3 are titles, 0 is the header
        // and 4 the footer, since rows added with plain addHeaderView and addFooterView are
        // selectable.
        this.dismiss();
        if (onPopItemClickListener != null) {
            onPopItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @SuppressLint("InflateParams")
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder as its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.custom_drop_pop_item_layout, null);
                viewHolder.title_txt = (TextView) view.findViewById(R.id.drop_item_txt);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.title_txt.setText(titles[position]);
            return view;
        }

        private class ViewHolder {
            TextView title_txt;
        }
    }

    public interface OnPopItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }


    public int getPopWidth() {
        return popWidth;
    }

    public void setPopWidth(int popWidth) {
        this.popWidth = popWidth;
    }

    // Consume move events so the list does not scroll
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for down, up and every other action leaves tap handling to the list, so
        // item clicks still fire.
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            return true;
        return false;
    }
}
