package com.mivolix.dafumobilelife.module.live;

import java.io.Serializable;
import java.util.List;

/** LiveListModule as the screens read it; the JSON keys are the field names. */
public class LiveListModule implements Serializable {
    public List<Object> list;
}
