package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** DateDayEntity as the screens read it; the JSON keys are the field names. */
public class DateDayEntity implements Serializable {
    public int type;
    public String str = "";
}
