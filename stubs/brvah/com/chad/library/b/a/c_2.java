/* Stand-in for BaseRecyclerViewAdapterHelper 2.x: a second shrunk name of the adapter (see c). */
package com.chad.library.b.a;

import android.view.View;

import java.util.List;

public abstract class c_2<T, K extends f> extends c<T, K> {

    /** Item click, handed this adapter under this name; E() takes it as c.k. */
    public interface k extends c.k {
        void a(c_2<Object, f_2> adapter, View view, int position);

        @Override
        @SuppressWarnings("unchecked")
        default void a(c adapter, View view, int position) {
            a((c_2<Object, f_2>) adapter, view, position);
        }
    }

    public c_2(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public c_2(List<T> data) {
        super(data);
    }
}
