package com.mivolix.dafumobilelife.module.video;

/** A row of the video messages list: what kind it is and whom and what it is about. */
public interface IVideoMessage {

    /** 1 like, 2 private letter, 3 comment, 4 fan. */
    int getMessageType();

    String getObjectId();

    String getVid();

    String getTitleName();

    String getUserId();
}
