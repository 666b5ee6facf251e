// Stand-in for com.alibaba.mobileim.kit.common.AsyncBaseAdapter of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a list adapter that loads what its visible rows need (files,
// heads) in loadAsyncTask, which loadTaskRunable runs once binding has settled.
package com.alibaba.mobileim.kit.common;

import android.widget.BaseAdapter;

public abstract class AsyncBaseAdapter extends BaseAdapter {
    protected final Runnable loadTaskRunable = new Runnable() {
        @Override
        public void run() {
            loadAsyncTask();
        }
    };

    public abstract void loadAsyncTask();

    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        loadAsyncTask();
    }

    /** Debug aid of the kit: the adapter's list changes, where it records them. */
    public void dumpCallStack() {
    }

    public boolean getEnableCallStack() {
        return false;
    }
}
