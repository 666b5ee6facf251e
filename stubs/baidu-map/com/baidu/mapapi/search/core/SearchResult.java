/*
 * Stand-in for the Baidu map search SDK (com.baidu.mapapi.search.core.SearchResult): the answer of
 * a search, with its error. The search service can't be had: see PoiSearch.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
