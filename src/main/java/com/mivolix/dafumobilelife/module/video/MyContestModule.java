package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** MyContestModule as the screens read it; the JSON keys are the field names. */
public class MyContestModule implements Serializable {
}
