package com.mivolix.dafumobilefile.view.passwordview;

/**
 * Display styles passed to setPasswordType.
 */
public enum PasswordType {
    NUMBER,//数字键盘
    TEXT,//密码
    TEXTVISIBLE,//密码
    TEXTWEB,//密码
}
