package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** ResideMemberEntity as the screens read it; the JSON keys are the field names. */
public class ResideMemberEntity implements Serializable {
    public String guestName = "";
}
