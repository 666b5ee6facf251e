package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A suggestion of the hotel search. */
public class SearchTipsEntity implements Serializable {
    public String tips = "";
}
