/*
 * Holds an enterprise kind's id, name and category name, all defaulting to empty.
 */
package com.mivolix.dafumobilelife.module.oa;

import java.io.Serializable;

/** A kind of enterprise. */
public class SpaceTypeModule implements Serializable {
    public String id = "";
    public String name = "";
    public String categorizeName = "";
}
