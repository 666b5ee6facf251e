package com.mivolix.dafumobilelife.module.video;

/** A video as the players and video lists show it. */
public interface IVideoSource {

    String getUuid();

    String getMessage();

    String getNikeNameText();

    String getLikeNum();

    String getCommentNum();

    String getShareNum();

    int getGoodsNb();

    String getAvatarUrl();

    String getFirstFrame();

    boolean isLiked();
}
