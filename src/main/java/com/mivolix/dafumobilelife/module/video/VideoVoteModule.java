/*
 * Who is voting and how many votes they have left today; dayAvailableVoteNum is an int that
 * defaults to 0, and each getter returns its field unchanged.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** The user's votes for a contest video. */
public class VideoVoteModule implements Serializable {
    public String userNickName = "";
    public String avatar = "";
    public int dayAvailableVoteNum;

    public String getUserNickName() {
        return userNickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDayAvailableVoteNum() {
        return dayAvailableVoteNum;
    }
}
