/*
 * A user's profile page data as public fields that are read without getters. Every field except
 * auth is a string that starts empty, including counts such as fans, likes and videoCount, so they
 * are shown as given rather than calculated on.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A video user as their page shows them. */
public class VideoUserModule implements Serializable {
    public String userName = "";
    public String nickname = "";
    public String avatar = "";
    public String phone = "";
    public String gender = "";
    public String intro = "";
    public String provinceAndCity = "";
    public String userTags = "";
    public String completion = "";
    public int auth;
    public String fans = "";
    public String likes = "";
    public String follows = "";
    public String followed = "";
    public String self = "";
    public String videoCount = "";
    public String privacyVideoCount = "";
    public String likesOthersCount = "";
    public String collectionVideoCount = "";
    /**
     * The place appears twice: combined in provinceAndCity and split into county code, province
     * name and city name.
     */
    public String countyCode = "";
    public String provinceName = "";
    public String cityName = "";
}
