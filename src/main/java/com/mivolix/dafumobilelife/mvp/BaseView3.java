package com.mivolix.dafumobilelife.mvp;

import android.app.Activity;
import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The view side of an activity's presenter: what a presenter reads from its screen (context,
 * lifecycle provider, activity) and the feedback it gives (toast, loading dialog). The request
 * observers (WebServiceObserver, BaseObserver2) talk to their screen through it.
 */
public interface BaseView3 {

    Context getContext();

    /** The lifecycle the screen's requests are bound to. */
    RxAppCompatActivity getProvider();

    Activity getActivity();

    void showToast(String msg);

    default void showLoadingDialog(String msg) {
    }

    default void dismissLoadingDialog() {
    }
}
