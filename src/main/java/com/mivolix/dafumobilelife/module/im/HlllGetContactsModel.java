package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** HlllGetContactsModel as the screens read it; the JSON keys are the field names. */
public class HlllGetContactsModel implements Serializable {
    public List<Object> list;
}
