package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A delivery company, in the order of its name. */
public class LogisticsCompanyModule implements Comparable<LogisticsCompanyModule>, Serializable {
    public String id = "";
    public String name = "";

@Override
public int compareTo(LogisticsCompanyModule other) {
    return name.compareTo(other.name);
}
}
