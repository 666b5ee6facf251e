package com.mivolix.dafumobilelife.module.live;

import java.io.Serializable;
import java.util.List;

/** A page of live shows. */
public class LiveListModule implements Serializable {
    public List<LiveDetailsModule> list;
}
