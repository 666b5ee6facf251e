/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the refresh layout's interface; SmartRefreshLayout is the one implementation. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
