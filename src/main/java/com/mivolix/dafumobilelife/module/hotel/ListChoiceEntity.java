package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A choice of the hotel pick-list dialog. */
public class ListChoiceEntity implements Serializable {
    public String name = "";
    public boolean isCanChoice = true;
    public boolean isChoice;
}
