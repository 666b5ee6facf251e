/* Stand-in for SmartRefreshLayout: the load-more listener under a half-shrunk package. */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
