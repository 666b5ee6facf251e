/*
 * One video as shown in lists and players, held as public fields with empty-string defaults that
 * the getters return unchanged; it implements IVideoSource and Serializable. Like, comment, share
 * and vote counts are kept as text, while goodsNb, videoGoodsNum, followed, auth, viewsnum and
 * isParticipant are ints that default to 0.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A video of the lists and players. */
public class VideoItemModule implements IVideoSource, Serializable {
    public String vid = "";
    public String uuid = "";
    public String message = "";
    public String nikeNameText = "";
    public String userNameText = "";
    public String avatarUrl = "";
    public String firstFrame = "";
    public String cover = "";
    public String likeNum = "";
    public String commentNum = "";
    public String shareNum = "";
    /**
     * goodsNb is the only goods count with a getter; videoGoodsNum is read from the field.
     */
    public int goodsNb;
    public int videoGoodsNum;
    public boolean isLiked;
    public int isParticipant;
    public String ranking = "";
    public String voteNum = "";
    public String dayAvailableVoteNum = "";
    public int followed;
    public int auth;
    public int viewsnum;

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }

    public String getNikeNameText() {
        return nikeNameText;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public int getGoodsNb() {
        return goodsNb;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

/**
 * Overrides a supertype's isLiked and reports the isLiked field, which defaults to false.
 */
@Override
public boolean isLiked() {
    return isLiked;
}
}
