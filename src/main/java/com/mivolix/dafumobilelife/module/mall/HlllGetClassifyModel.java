package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** The mall's goods categories. */
public class HlllGetClassifyModel implements Serializable {
    public List<HlllGetClassifyInfoModel> list;

    /** A category with its sub-categories; select marks the shown one. */
    public static class HlllGetClassifyInfoModel implements Serializable {
        public int id;
        public String name = "";
        public List<HlllGetSubClassifyInfoModel> list;
        public boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
