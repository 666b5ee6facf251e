/* Stand-in for SmartRefreshLayout: the load-more listener under a half-shrunk package; it is the shrunk b too, so that SmartRefreshLayout.e0 takes either (and a Kotlin lambda has one choice). */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.RefreshLayout;
import com.scwang.smartrefresh.layout.b.j;

public interface OnLoadMoreListener extends b {
    void onLoadMore(RefreshLayout refreshLayout);

    @Override
    default void n(j refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
