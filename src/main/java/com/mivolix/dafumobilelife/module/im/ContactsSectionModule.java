package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** A row of the contacts list: a space (itemType 0) or a person (itemType 1). */
public class ContactsSectionModule implements Serializable {
    public int itemType;
    public String id = "";
    public String name = "";
    public String logoUrl = "";
}
