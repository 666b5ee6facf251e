/* Stand-in for SmartRefreshLayout: the refresh listener under a half-shrunk package; it is the shrunk d too, so that SmartRefreshLayout.i0 takes either (and a Kotlin lambda has one choice). */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.RefreshLayout;
import com.scwang.smartrefresh.layout.b.j;

public interface OnRefreshListener extends d {
    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void q(j refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
