package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A banner of the mall's home page. */
public class HlllIndexSlideModel implements Serializable {
    public String imageUrl = "";
    public String linkUrl = "";
}
