/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the refresh layout's interface under a shrunk name; SmartRefreshLayout is the one implementation. */
package com.scwang.smartrefresh.layout.b;

public interface j {
}
