package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** A message of an after-sale conversation: recordType "1" is the user's; image is the pictures' ids, comma-separated. */
public class AfterCommunicateModule implements Serializable {
    public String recordType = "";
    public String content = "";
    public String time = "";
    public String image = "";
}
