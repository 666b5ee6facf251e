package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A day cell of the calendar: type 0 is a day that can not be picked. */
public class DateDayEntity implements Serializable {
    public int type = -1;
    public String str = "";
}
