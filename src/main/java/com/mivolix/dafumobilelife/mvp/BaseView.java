package com.mivolix.dafumobilelife.mvp;

import android.content.Context;

import com.mivolix.dafumobilelife.base.activity.BaseActivity;

/**
 * The view side of a fragment's presenter (BaseFragmentPresenter, BaseObserver): a fragment hands
 * its host activity's context and lifecycle on. An activity may take this view too; its own
 * context and activity then stand for the fragment's.
 */
public interface BaseView extends BaseView3 {

    default Context getFragmentContext() {
        return getContext();
    }

    default BaseActivity<?> getFragmentActivity() {
        return (BaseActivity<?>) getActivity();
    }
}
