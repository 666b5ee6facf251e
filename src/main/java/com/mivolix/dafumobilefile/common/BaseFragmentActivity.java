package com.mivolix.dafumobilefile.common;

/**
 * Base of the screens that host fragments (tabs): a {@link BaseActivity}, which is already a
 * support FragmentActivity, with its loading dialog.
 */
public class BaseFragmentActivity extends BaseActivity {
}
