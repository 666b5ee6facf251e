package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A like message. */
public class VideoZanModule extends VideoMessageModule {
}
