/*
 * Stand-in for EasyRefreshLayout's load-more modes (com.ajguan.library): COMMON_MODEL loads more
 * when pulled up at the end, ADVANCE_MODEL the same here, NONE never.
 */
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL,
    ADVANCE_MODEL,
    NONE
}
