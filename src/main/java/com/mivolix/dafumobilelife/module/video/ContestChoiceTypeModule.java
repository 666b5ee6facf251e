package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A kind of contest; select marks the shown one. */
public class ContestChoiceTypeModule implements Serializable {
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
