/*
 * Reply model that holds the signed order as one string; nothing here parses or checks it.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

/**
 * Signed Alipay order.
 */
public class PaymentOrderReturn extends ResponseCommon {

    private String orderString;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
