package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A guest who stays in a booked room. */
public class ResideMemberEntity implements Serializable {
    public String guestName = "";
    public String guestCode = "";
    public String guestPhone = "";
    public String guestIdCard = "";
}
