package com.mivolix.dafumobilelife.module.live;

import java.io.Serializable;
import java.util.List;

/** LiveDetailsModule as the screens read it; the JSON keys are the field names. */
public class LiveDetailsModule implements Serializable {
    public String userName = "";
}
