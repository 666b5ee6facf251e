package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** A member of the user's team. */
public class MyTeamModule implements Serializable {
    public String id = "";
    public String name = "";
}
