package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** One choice of a pick list (departments, report types, delivery ways, ...): its id and text. */
public class OAChoiceListModule implements Serializable {
    public String id = "";
    public String text = "";
    /** Picked; one choice of a list at a time. */
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
