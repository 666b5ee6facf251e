package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** The provinces, their cities and districts (assets/pr.json). */
public class ProvinceModule implements Serializable {
    public List<Province> province;

    /** A province and its cities. */
    public static class Province implements Serializable {
        public String name = "";
        public List<City> city;
    }

    /** A city, its code and its districts. */
    public static class City implements Serializable {
        public String name = "";
        public String zipcode = "";
        public List<District> district;
    }

    /** A district and its code. */
    public static class District implements Serializable {
        public String name = "";
        public String zipcode = "";

        public String getName() {
            return name;
        }

        public String getZipcode() {
            return zipcode;
        }
    }
}
