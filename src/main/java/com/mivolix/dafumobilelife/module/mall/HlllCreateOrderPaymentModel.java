package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;
import java.util.List;

/** HlllCreateOrderPaymentModel as the screens read it; the JSON keys are the field names. */
public class HlllCreateOrderPaymentModel implements Serializable {
    public String paymentCode = "";
    public String orderType = "";
    public String alipayUrl = "";
}
