package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** ContactsSectionModule as the screens read it; the JSON keys are the field names. */
public class ContactsSectionModule implements Serializable {
    public int itemType;
    public String id = "";
    public String name = "";
    public String logoUrl = "";
}
