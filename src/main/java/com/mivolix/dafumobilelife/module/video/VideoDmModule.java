package com.mivolix.dafumobilelife.module.video;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/** A private letter: itemType tells whether it is the user's or the other's. */
public class VideoDmModule implements Serializable, MultiItemEntity {
    public int itemType;
    public String nickname = "";
    public String avatar = "";
    public String content = "";
    public String createTime = "";

    @Override
    public int getItemType() {
        return itemType;
    }
}
