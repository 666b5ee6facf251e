package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A contest to enter. */
public class ContestChoiceModule implements Serializable {
}
