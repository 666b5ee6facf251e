/* Stand-in for BaseRecyclerViewAdapterHelper 2.x: the view holder (implemented in b.a.f). */
package com.chad.library.adapter.base;

import android.view.View;

public class BaseViewHolder extends com.chad.library.b.a.BaseViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
