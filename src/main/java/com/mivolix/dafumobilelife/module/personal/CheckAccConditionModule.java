package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** CheckAccConditionModule as the screens read it; the JSON keys are the field names. */
public class CheckAccConditionModule implements Serializable {
    public boolean ifSucceed;
    public boolean ifSuper;
}
