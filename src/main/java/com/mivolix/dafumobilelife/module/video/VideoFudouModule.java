package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoFudouModule as the screens read it; the JSON keys are the field names. */
public class VideoFudouModule implements Serializable {
    public String list = "";

    /** One entry of VideoFudouModule. */
    public static class Grade implements Serializable {
    }
}
