/*
 * Sets only the header title to "检查新版本" and calls no setContentView of its own.
 */
package com.mivolix.dafumobilefile.ui.personal.aboutus;

import android.os.Bundle;

import com.mivolix.dafumobilefile.common.InitWalletHeadActivity;

public class CheckNewVersionActivity extends InitWalletHeadActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader("检查新版本");
    }
}
