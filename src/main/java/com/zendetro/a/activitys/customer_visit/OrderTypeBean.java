package com.zendetro.a.activitys.customer_visit;

/**
 * One sort choice of the customer list drawer: a label and the id that drives the check mark.
 */
public class OrderTypeBean {

    private String orderName;
    private String orderId;

    public OrderTypeBean(String orderName, String orderId) {
        this.orderName = orderName;
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
