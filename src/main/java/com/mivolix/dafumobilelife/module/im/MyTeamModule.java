package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** MyTeamModule as the screens read it; the JSON keys are the field names. */
public class MyTeamModule implements Serializable {
    public String id = "";
}
