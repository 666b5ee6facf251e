package com.mivolix.dafumobilelife.mvp;

/**
 * A fragment view holding a paged, pull-to-refresh list (BaseListFragment,
 * BaseListFragmentPresenter).
 */
public interface BaseListView extends BaseView {

    void finishRefresh();

    void finishLoadMore();

    void autoRefresh();

    void resetNoMoreData();

    /** No more pages: the list stops asking for one. */
    void loadMoreEnd();

    void clearList();

    void showEmpty();

    void hideEmpty();

    default void showEmptyView() {
        showEmpty();
    }

    default void stopRefresh() {
        finishRefresh();
    }

    default void stopLoadMore() {
        finishLoadMore();
    }

    default void loadMoreComplete() {
        finishLoadMore();
    }

    default void finishLoad() {
        finishRefresh();
        finishLoadMore();
    }
}
