package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** The enterprises the user belongs to. */
public class HlllGetCompanyListModel implements Serializable {
    public List<Company> list;

    /** An enterprise. */
    public static class Company implements Serializable {
        public String id = "";
        public String name = "";
        public String logoUrl = "";
    }
}
