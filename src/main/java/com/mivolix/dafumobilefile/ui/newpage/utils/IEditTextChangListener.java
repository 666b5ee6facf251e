/*
 * Callback told whether every watched field currently passes its check.
 */
package com.mivolix.dafumobilefile.ui.newpage.utils;

public interface IEditTextChangListener {
    void textChange(boolean isAllHasText);
}
