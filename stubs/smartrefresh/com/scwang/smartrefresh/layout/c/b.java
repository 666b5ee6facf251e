/* Stand-in for SmartRefreshLayout: the load-more listener under its shrunk name; n() is onLoadMore. */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.j;

public interface b {
    void n(j refreshLayout);
}
