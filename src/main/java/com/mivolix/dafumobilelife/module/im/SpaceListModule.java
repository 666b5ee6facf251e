package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** A space's members to pick from. */
public class SpaceListModule implements Serializable {
    public List<User> list;

    /** A member; select marks them picked. */
    public static class User implements Serializable {
        public String memberName = "";
        public boolean select;

        public String getMemberName() {
            return memberName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
