package com.mivolix.dafumobilelife.module.live;

import java.io.Serializable;

/** A live show: whose it is. */
public class LiveDetailsModule implements Serializable {
    public String userName = "";
    public String nickname = "";
    public String title = "";
    public String coverUrl = "";
    public String watchNum = "";
}
