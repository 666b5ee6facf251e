package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoGoods as the screens read it; the JSON keys are the field names. */
public class VideoGoods implements Serializable {
}
