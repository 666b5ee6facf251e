package com.mivolix.dafumobilefile.ui.newpage.entity;

/**
 * The "data" of a login by phone code or by WeChat: the account, its identifier, the recommender,
 * and whether the profile (nickname, head picture) is still to be set ("true") or not ("false").
 */
public class LoginEntity {

    private String UserName;
    private String MobileCode;
    private String DirectUserName;
    private String IsShow;
    private String NickName;
    private String HeadImgUrl;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getMobileCode() {
        return MobileCode;
    }

    public void setMobileCode(String MobileCode) {
        this.MobileCode = MobileCode;
    }

    public String getDirectUserName() {
        return DirectUserName;
    }

    public void setDirectUserName(String DirectUserName) {
        this.DirectUserName = DirectUserName;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getHeadImgUrl() {
        return HeadImgUrl;
    }

    public void setHeadImgUrl(String HeadImgUrl) {
        this.HeadImgUrl = HeadImgUrl;
    }
}
