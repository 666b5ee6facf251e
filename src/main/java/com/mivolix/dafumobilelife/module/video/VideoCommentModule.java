package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** A page of comment messages. */
public class VideoCommentModule implements Serializable {
    public List<VideoMessageModule> list;
}
