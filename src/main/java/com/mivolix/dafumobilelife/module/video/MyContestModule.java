package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A contest the user entered. */
public class MyContestModule implements Serializable {
}
