package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A filter of the video recorder; select marks the applied one. */
public class VideoEffectModule implements Serializable {
    public String name = "";
    public String imageUrl = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
