/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x: the adapter under a half-shrunk name (see c).
 * Subclasses bind rows in convert(); C() is the shrunk setOnItemChildClickListener.
 */
package com.chad.library.b.a;

import android.view.View;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends c_2<T, K> {

    /** Item click under this name; E() takes it as c.k. */
    public interface OnItemClickListener extends c.k {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);

        @Override
        default void a(c adapter, View view, int position) {
            onItemClick((BaseQuickAdapter) adapter, view, position);
        }
    }

    /** Child-view click. */
    public interface i_2 {
        void h0(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    @Override
    protected void h(K helper, T item) {
        convert(helper, item);
    }

    public void C(i_2 listener) {
        listenChildClick = listener == null ? null : (a, v, p) -> { listener.h0((BaseQuickAdapter) a, v, p); return true; };
    }
}
