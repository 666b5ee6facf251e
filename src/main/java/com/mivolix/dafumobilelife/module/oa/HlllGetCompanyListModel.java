package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** HlllGetCompanyListModel as the screens read it; the JSON keys are the field names. */
public class HlllGetCompanyListModel implements Serializable {
    public List<Object> list;
}
