package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** MineEntity as the screens read it; the JSON keys are the field names. */
public class MineEntity implements Serializable {
    public String headImage = "";
    public String userName = "";
    public String rebateAmount = "";
}
