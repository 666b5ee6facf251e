package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The settlement: its goods groups and its sums. */
public class SettlementModule implements Serializable {
    public List<SettlementCarModule> cartchecklist;
    public float sumPrice;
    public float manjianPrice;
}
