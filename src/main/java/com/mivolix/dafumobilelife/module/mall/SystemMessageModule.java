package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A system message. */
public class SystemMessageModule implements Serializable {
}
