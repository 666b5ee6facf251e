package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A person asking to join an enterprise. */
public class OANewPersonalModule implements Serializable {
}
