package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoEffectModule as the screens read it; the JSON keys are the field names. */
public class VideoEffectModule implements Serializable {
    public String imageUrl = "";
    public String name = "";
    public boolean isSelect;
}
