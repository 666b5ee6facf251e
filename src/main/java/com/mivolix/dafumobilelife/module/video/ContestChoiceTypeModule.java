package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** ContestChoiceTypeModule as the screens read it; the JSON keys are the field names. */
public class ContestChoiceTypeModule implements Serializable {
    public String select = "";

    public String isSelect() {
        return select;
    }

}
