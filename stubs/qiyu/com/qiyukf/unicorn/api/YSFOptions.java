/* Stand-in for the Qiyu customer-service SDK: its settings. */
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class YSFOptions implements Serializable {
    public UICustomization uiCustomization;
}
