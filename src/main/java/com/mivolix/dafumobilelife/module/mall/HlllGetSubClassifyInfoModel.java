package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A sub-category of goods: its name and the ids of the goods types it stands for. */
public class HlllGetSubClassifyInfoModel implements Serializable {
    public String name = "";
    public String typeIdList = "";
    public String imageUrl = "";
}
