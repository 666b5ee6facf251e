/*
 * Wraps the user's contacts; the list stays null until a response fills it.
 */
package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;
import java.util.List;

/** The user's contacts. */
public class HlllGetContactsModel implements Serializable {
    public List<HlllGetContactsInfoModel> list;
}
