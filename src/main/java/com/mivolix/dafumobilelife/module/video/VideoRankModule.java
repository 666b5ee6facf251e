/*
 * One ranking entry as plain fields; ranking, isAuthor, isVideoAuth and videoID are ints that
 * default to 0, while the vote sum arrives as ready-made text.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A video of the contest ranking. */
public class VideoRankModule implements Serializable {
    public String userNickName = "";
    public String avatar = "";
    public int ranking;
    public String sumVoteNumTxt = "";
    public int isAuthor;
    public int isVideoAuth;
    public int videoID;
}
