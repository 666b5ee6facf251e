package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;
import java.util.List;

/** OANewPersonalModule as the screens read it; the JSON keys are the field names. */
public class OANewPersonalModule implements Serializable {
}
