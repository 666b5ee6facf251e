package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** Whether the account can be cancelled (ifSucceed), or is a super account (ifSuper). */
public class CheckAccConditionModule implements Serializable {
    public boolean ifSucceed;
    public boolean ifSuper;
}
