/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the adapter by its real name,
 * with the real listener kinds; the work is done in b.a.c.
 */
package com.chad.library.adapter.base;

import android.view.View;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.chad.library.b.a.BaseQuickAdapter<T, K> {

    /** Item click under the shrunk name, handed this adapter; E() takes it as c.k. */
    public interface k extends com.chad.library.b.a.c.k {
        void a(BaseQuickAdapter adapter, View view, int position);

        @Override
        default void a(com.chad.library.b.a.c adapter, View view, int position) {
            a((BaseQuickAdapter) adapter, view, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        listenItemClick = listener == null ? null : (a, v, p) -> { listener.onItemClick((BaseQuickAdapter) a, v, p); return true; };
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        listenItemLongClick = listener == null ? null : (a, v, p) -> listener.onItemLongClick((BaseQuickAdapter) a, v, p);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        listenChildClick = listener == null ? null : (a, v, p) -> { listener.onItemChildClick((BaseQuickAdapter) a, v, p); return true; };
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        listenChildLongClick = listener == null ? null : (a, v, p) -> listener.onItemChildLongClick((BaseQuickAdapter) a, v, p);
    }
}
