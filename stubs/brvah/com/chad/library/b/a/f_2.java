/* Stand-in for BaseRecyclerViewAdapterHelper 2.x: a second shrunk name of the view holder (see f). */
package com.chad.library.b.a;

import android.view.View;

public class f_2 extends f {
    public f_2(View view) {
        super(view);
    }
}
