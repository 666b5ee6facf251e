/* Stand-in for the Qiyu customer-service SDK: how its chat screen looks (the user's own picture). */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class UICustomization implements Serializable {
    public String rightAvatar;
}
