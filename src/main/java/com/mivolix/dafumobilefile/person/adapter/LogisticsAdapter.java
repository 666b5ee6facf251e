/*
 * Binds tracking entries to list rows that show a description and a time, with the first row
 * highlighted. Each row's measured height is stored in nodeRadiusDistances, which callers read
 * through getNodeRadiusDistances. A per-row layout listener computes the height once the row is
 * laid out and keeps only the largest value seen for each position.
 */
package com.mivolix.dafumobilefile.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.mivolix.dafumobilefile.person.entity.LogisticsInfoEntity;
import com.mivolix.dafumobilefile.person.view.CustomTextView;
import com.mivolix.dafumobilelife.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
    private List<LogisticsInfoEntity.Kd100ListBean> infos;
    private Context context;
    /**
     * Holds one slot per entry plus two extra, all starting at 0; the second-to-last slot receives
     * the text view's parent top padding.
     */
    private List<Float>nodeRadiusDistances;
    public LogisticsAdapter(List<LogisticsInfoEntity.Kd100ListBean> infos, Context context) {
        this.infos = infos;
        this.context = context;
        nodeRadiusDistances = new ArrayList<>();
        for(int i = 0; i < infos.size() + 2; i++){
            nodeRadiusDistances.add(0f);
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and ignores the recycled view, so each row registers
        // its own listener.
        View v = LayoutInflater.from(context).inflate(R.layout.person_logistics_info_item_line,null);
        final CustomTextView info_txt = (CustomTextView)v.findViewById(R.id.info_txt);
        final CustomTextView dateTime_txt = (CustomTextView) v.findViewById(R.id.dateTime_txt);
        info_txt.setText(infos.get(i).getContext());
        dateTime_txt.setText(infos.get(i).getTime());
        // Position 0 gets the highlight colour on both texts.
        if (i == 0) {
            info_txt.setTextColor(Color.parseColor("#3ea3fd"));
            dateTime_txt.setTextColor(Color.parseColor("#3ea3fd"));
        }
       // The listener removes itself after the first layout pass of the row.
       info_txt.getViewTreeObserver().addOnGlobalLayoutListener(new MyGlobalLayoutListener(info_txt,dateTime_txt,i));
        return v;
    }
    public List<Float> getNodeRadiusDistances(){
        return nodeRadiusDistances;
    }

    class ViewHolder{
        CustomTextView info_txt;
        CustomTextView dateTime_txt;
    }

    private class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private CustomTextView info_txt;
        private CustomTextView dateTime_txt;
        private int position;

        public MyGlobalLayoutListener(CustomTextView info_txt,CustomTextView dateTime_txt,int position) {
            this.position = position;
            this.info_txt = info_txt;
            this.dateTime_txt = dateTime_txt;
            // Runs when the listener is created, before layout, and writes index size()-2; with 5
            // entries the list has 7 slots and this sets slot 5.
            nodeRadiusDistances.set(nodeRadiusDistances.size() - 2, (float)info_txt.getParentPaddingTop());
        }

        @Override
        public void onGlobalLayout() {
            //获取条目高度并保存至集合中备用
            float tempValue = (float) (info_txt.getTxtHeight() +
                    (info_txt.getParentPaddingTop() + info_txt.getParentPaddingBotton()) +
                    dateTime_txt.getTxtHeight() +
                    ((LinearLayout.LayoutParams)info_txt.getLayoutParams()).bottomMargin);
            // Keeping the maximum means a later layout with a smaller height never shrinks a
            // stored value.
            if(tempValue > nodeRadiusDistances.get(position)){
                nodeRadiusDistances.set(position,tempValue);
            }
            info_txt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
