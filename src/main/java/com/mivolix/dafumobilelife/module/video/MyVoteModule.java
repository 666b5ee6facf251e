package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A contest the user voted in. */
public class MyVoteModule implements Serializable {
}
