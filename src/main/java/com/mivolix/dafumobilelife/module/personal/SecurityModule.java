package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** SecurityModule as the screens read it; the JSON keys are the field names. */
public class SecurityModule implements Serializable {
    public List<Object> phoneNumber;
    public int state;

    public int getState() {
        return state;
    }

}
