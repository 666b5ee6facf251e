/*
 * Contract for a password entry view: set, clear and read the password, register a change listener
 * of GridPasswordView's listener type, and switch the display type and visibility.
 */
package com.mivolix.dafumobilefile.view.passwordview;

interface PasswordView {

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    void clearPassword();

    void setPassword(String password);

    /**
     * 获取密码
     */
    String getPassWord();


    /**
     * 设置显示或者隐藏密码
     */
    void setPasswordVisibility(boolean passwordVisibility);

    /**
     * 换一种密码显示样式
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * 切换密码的显示或隐藏
     */
    void togglePasswordVisibility();
}
