/*
 * Callback with one no-argument method for implementers to react in.
 */
package com.mivolix.dafumobilefile.utils;

public interface OnImageTouchedListener {

    void onImageTouched();

}
