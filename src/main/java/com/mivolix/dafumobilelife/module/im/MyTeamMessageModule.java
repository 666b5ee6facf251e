package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** The counts of the user's team by level. */
public class MyTeamMessageModule implements Serializable {
    public int type;
    public int levelOne;
    public int levelTwo;
    public int levelOther;
}
