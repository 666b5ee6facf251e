/* Stand-in for BaseRecyclerViewAdapterHelper 2.x: the view holder under a half-shrunk name (see f). */
package com.chad.library.b.a;

import android.view.View;

public class BaseViewHolder extends f_2 {
    public BaseViewHolder(View view) {
        super(view);
    }
}
