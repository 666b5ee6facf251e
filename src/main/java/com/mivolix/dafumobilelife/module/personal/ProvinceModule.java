package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** ProvinceModule as the screens read it; the JSON keys are the field names. */
public class ProvinceModule implements Serializable {
    public List<Object> province;
    public String name = "";
    public List<Object> city;

    /** One entry of ProvinceModule. */
    public static class City implements Serializable {
        public String name = "";
    }

    /** One entry of ProvinceModule. */
    public static class District implements Serializable {
    }

    /** One entry of ProvinceModule. */
    public static class Province implements Serializable {
    }
}
