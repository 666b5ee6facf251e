package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A reason a video can be reported for. */
public class VideoReportModule implements Serializable {
}
