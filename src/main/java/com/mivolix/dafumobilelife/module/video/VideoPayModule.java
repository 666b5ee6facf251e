package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoPayModule as the screens read it; the JSON keys are the field names. */
public class VideoPayModule implements Serializable {
    public String code = "";
}
