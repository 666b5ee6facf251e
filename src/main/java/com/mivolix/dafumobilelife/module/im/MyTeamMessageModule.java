package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** MyTeamMessageModule as the screens read it; the JSON keys are the field names. */
public class MyTeamMessageModule implements Serializable {
    public int type;
    public String levelOne = "";
    public String levelTwo = "";
    public String levelOther = "";
}
