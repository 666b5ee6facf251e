package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A subject picked for the mall's home page. */
public class HlllIndexChoiceSubjectModel implements Serializable {
    public String subjectId = "";
    public String subjectPhoto = "";
}
