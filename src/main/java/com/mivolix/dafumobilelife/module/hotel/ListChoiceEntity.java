package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** ListChoiceEntity as the screens read it; the JSON keys are the field names. */
public class ListChoiceEntity implements Serializable {
    public String name = "";
    public boolean isCanChoice;
    public boolean isChoice;
}
