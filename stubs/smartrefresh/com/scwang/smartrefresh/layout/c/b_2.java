/* Stand-in for SmartRefreshLayout: a second shrunk name of the load-more listener (see b). */
package com.scwang.smartrefresh.layout.c;

public interface b_2 extends b {
}
