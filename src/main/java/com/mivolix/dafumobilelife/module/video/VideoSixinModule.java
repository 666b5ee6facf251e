package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A private letter message. */
public class VideoSixinModule extends VideoMessageModule {
}
