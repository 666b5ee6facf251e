package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** LogisticsCompanyModule as the screens read it; the JSON keys are the field names. */
public class LogisticsCompanyModule implements Serializable {
}
