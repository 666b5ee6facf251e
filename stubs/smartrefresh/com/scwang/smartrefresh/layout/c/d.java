/* Stand-in for SmartRefreshLayout: the refresh listener under its shrunk name; q() is onRefresh. */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.j;

public interface d {
    void q(j refreshLayout);
}
