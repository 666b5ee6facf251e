package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** SpaceModule as the screens read it; the JSON keys are the field names. */
public class SpaceModule implements Serializable {
    public String spaceName = "";
    public String spaceHeadUrl = "";
}
