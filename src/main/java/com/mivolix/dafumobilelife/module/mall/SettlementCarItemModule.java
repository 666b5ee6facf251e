package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** SettlementCarItemModule as the screens read it; the JSON keys are the field names. */
public class SettlementCarItemModule implements Serializable {
}
