package com.mivolix.dafumobilelife.mvp;

/**
 * A screen's presenter: the screen starts it once its views exist and ends it when it is
 * destroyed.
 */
public interface BasePresenter2 {

    void onStart();

    void onDestroy();
}
