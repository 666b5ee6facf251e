package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A tag of a hotel's reviews (e.g. "干净卫生(12)"). */
public class ReviewTagEntity implements Serializable {
    public String id = "";
    public String name = "";
}
