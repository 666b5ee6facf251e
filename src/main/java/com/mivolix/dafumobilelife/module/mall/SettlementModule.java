package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SettlementModule as the screens read it; the JSON keys are the field names. */
public class SettlementModule implements Serializable {
    public String cartchecklist = "";
    public String sumPrice = "";
    public String manjianPrice = "";
}
