/* Stand-in for SmartRefreshLayout: the refresh listener under a half-shrunk package. */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
