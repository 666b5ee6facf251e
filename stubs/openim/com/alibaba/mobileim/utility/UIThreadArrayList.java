// Stand-in for com.alibaba.mobileim.utility.UIThreadArrayList of the OpenIM (Alibaba Baichuan IM)
// kit, which can't be had here: a list of messages that tells its adapters of each change, on the
// main thread.
package com.alibaba.mobileim.utility;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UIThreadArrayList<E> extends ArrayList<E> {
    private final transient List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
    private final transient List<String> callStacks = new ArrayList<String>();

    public void addNotifiableAdapter(BaseAdapter adapter) {
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public void removeNotifiableAdapter(BaseAdapter adapter) {
        adapters.remove(adapter);
    }

    /** Call stacks are not recorded by the stand-in. */
    public List<String> getCallStackList() {
        return callStacks;
    }

    public boolean getEnableCallStack() {
        return false;
    }

    public void notifyAdapters() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyAdapters();
                }
            });
            return;
        }
        for (BaseAdapter adapter : new ArrayList<BaseAdapter>(adapters)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        notifyAdapters();
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean added = super.addAll(c);
        notifyAdapters();
        return added;
    }

    @Override
    public E remove(int index) {
        E removed = super.remove(index);
        notifyAdapters();
        return removed;
    }

    @Override
    public boolean remove(Object o) {
        boolean removed = super.remove(o);
        notifyAdapters();
        return removed;
    }

    @Override
    public void clear() {
        super.clear();
        notifyAdapters();
    }
}
