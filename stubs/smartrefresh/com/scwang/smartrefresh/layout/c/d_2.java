/* Stand-in for SmartRefreshLayout: a second shrunk name of the refresh listener (see d). */
package com.scwang.smartrefresh.layout.c;

public interface d_2 extends d {
}
