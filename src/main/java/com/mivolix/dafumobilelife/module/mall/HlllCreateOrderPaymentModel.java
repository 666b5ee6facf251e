package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** What paying a new order needs: its pay code, its kind and the Alipay page. */
public class HlllCreateOrderPaymentModel implements Serializable {
    public String paymentCode = "";
    public String orderType = "";
    public String alipayUrl = "";
}
