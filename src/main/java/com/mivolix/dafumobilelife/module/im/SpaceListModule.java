package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** SpaceListModule as the screens read it; the JSON keys are the field names. */
public class SpaceListModule implements Serializable {

    /** One entry of SpaceListModule. */
    public static class User implements Serializable {
        public String isSelect = "";
        public String memberName = "";

        public String getMemberName() {
            return memberName;
        }

    }
}
